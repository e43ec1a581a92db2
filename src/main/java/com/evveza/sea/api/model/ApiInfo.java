package com.evveza.sea.api.model;

/**
 * 接口信息
 *
 */
public class ApiInfo {

    /**
     * The no-argument constructor is private, so callers must use the four-argument one.
     */
    private ApiInfo() {
    }

    public String id;

    /**
     * @param id          渠道id
     * @param name        渠道名称
     * @param description 描述
     * @param category    渠道类型
     */
    public ApiInfo(String id, String name, String description, String category) {
        // Values are stored as given; null is not rejected.
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
    }

    public String name;
    public String description;
    public String category;

}
