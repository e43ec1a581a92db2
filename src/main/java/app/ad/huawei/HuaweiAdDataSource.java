/*
 * Wraps the parsed reply for the request pipeline: getDataClass names the type to parse into,
 * isSuccess and getErrorCode read retCode, and getAdMessage reads reason. getAdItems picks the
 * single ad that is passed on, drawn only from the first slot's first content.
 */
package app.ad.huawei;

import app.ad.huawei.AdResponse.AdSlotResult;
import app.ad.huawei.AdResponse.AdSlotResult.AdContent;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为
 */
public class HuaweiAdDataSource extends AdBase<AdResponse, AdContent> {

    /**
     * Returns a one-element list with the first content of the first slot. It returns null, not an
     * empty list, when there are no slots or that slot has no contents; all other slots and
     * contents are ignored.
     */
    @Override
    public List<AdContent> getAdItems() {
        List<AdContent> adContentList = null;
        if (response.multiAd != null && response.multiAd.size() > 0) {
            AdSlotResult adSlotResult = response.multiAd.get(0);
            if (adSlotResult.contents != null && adSlotResult.contents.size() > 0) {
                adContentList = new ArrayList<>();
                adContentList.add(adSlotResult.contents.get(0));
            }
        }
        return adContentList;
    }

    /**
     * Success means retCode equals exactly 200; any other code, including other 2xx values, counts
     * as a failure.
     */
    @Override
    public boolean isSuccess() {
        return response.retCode == 200;
    }

    @Override
    public String getAdMessage() {
        return response.reason;
    }

    @Override
    public int getErrorCode() {
        return response.retCode;
    }

    @Override
    protected Class<AdResponse> getDataClass() {
        return AdResponse.class;
    }


}
