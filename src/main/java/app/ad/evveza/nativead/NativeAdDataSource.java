/*
 * Adapts a parsed NativeAdResponse to the AdBase contract. It names the class to parse into,
 * treats a code of 0 as success, and exposes the single ad as a list.
 */
package app.ad.evveza.nativead;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

public class NativeAdDataSource extends AdBase<NativeAdResponse, NativeAdResponse.AdData> {

    @Override
    protected Class<NativeAdResponse> getResponseClass() {
        return NativeAdResponse.class;
    }

    @Override
    public boolean isSuccess() {
        return response.responseCode == 0;
    }

    @Override
    public String getResponseCodeString() {
        return response.responseCode + "";
    }

    @Override
    public int getResponseCode() {
        return response.responseCode;
    }

    @Override
    public List<NativeAdResponse.AdData> getAdDataList() {
        // A missing ad gives null, not an empty list; otherwise the list holds exactly one
        // element.
        if (response.ad == null) return null;
        List<NativeAdResponse.AdData> list = new ArrayList<>();
        list.add(response.ad);
        return list;
    }
}
