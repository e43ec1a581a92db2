package com.evveza.sea.api.model;

/**
 * 广告信息
 *
 */
public abstract class AdData {

    /**
     * 广告标题
     */
    public abstract   String getTitle();

    /**
     * 广告描述
     */
    public abstract   String getDescription();

    /**
     * 广告图标
     * @return 广告图标地址
     */
    public abstract   String getIconUrl();

    /**
     * 广告主图片
     * @return 广告主图片地址
     */
    public abstract   String getImageUrl();

    /**
     * 广告按钮文本
     * @return 广告按钮文本字符串
     */
    public abstract   String getButtonText();

    /**
     * app名称
     * @return app名称
     */
    public abstract   String getAppName();

    /**
     * 获取应用包名
     * @return 应用包名
     */
    public abstract   String getPackageName();

    /**
     * 获取下载url
     * @return 下载地址
     */
    public abstract   String getDownloadUrl();

    /**
     * 广告来源
     * @return 广告来源字符串
     */
    public abstract   String getSource();
}
