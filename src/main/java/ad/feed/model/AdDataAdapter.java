/*
 * Adapts a parsed AdResponse to the AdBase contract: result code and message pass straight
 * through, success means a result code of zero, and getAdItems hands back at most the first ad, or
 * null when the list is missing or empty.
 */
package ad.feed.model;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

public class AdDataAdapter extends AdBase<AdResponse, AdResponse.AdItem> {
    @Override
    protected Class<AdResponse> getDataClass() {
        return AdResponse.class;
    }

    @Override
    public int getResultCode() {
        return data.resultCode;
    }


    @Override
    public List<AdResponse.AdItem> getAdItems() {
        if(data.ads != null && data.ads.size() > 0){
            List<AdResponse.AdItem> ads = new ArrayList<>();
            ads.add(data.ads.get(0));
            return ads;
        }
        return null;
    }

    @Override
    public String getMessage() {
        return data.message;
    }

    @Override
    public boolean isSuccess() {
        return data.resultCode == 0;
    }
}
