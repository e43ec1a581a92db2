/*
 * Exposes a parsed SplashAdResponse through the AdBase contract. getResponseClass tells the base
 * class which type to parse, and the other methods read the resulting response field.
 */
package ad.splash.model;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

public class SplashAdSource extends AdBase<SplashAdResponse, SplashAdResponse.AdData> {
    /**
     *
     * 获取返回结果List
     *
     */
    @Override
    public List<SplashAdResponse.AdData> getDataList() {
        // Missing data gives null rather than an empty list; otherwise the result is a one-element
        // list.
        if (response.data == null) {
            return null;
        }

        List<SplashAdResponse.AdData> list = new ArrayList<>();
        list.add(response.data);

        return list;
    }

    /**
     *
     * 返回响应类
     *
     */
    @Override
    protected Class<SplashAdResponse> getResponseClass() {
        return SplashAdResponse.class;
    }

    /**
     *
     * 返回code
     *
     */
    @Override
    public int getCode() {
        return response.code;
    }

    @Override
    public String getMessage() {
        return response.msg;
    }

    @Override
    public boolean isSuccess() {
        // Only code 0 counts as success.
        return response.code == 0;
    }

}
