/*
 * Wraps a parsed response for the list loader. Availability means code 0, the version is that
 * code, and getDataList yields at most one ad item.
 */
package ad.bxnative;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

public class BxNativeAdList extends  AdBase<BxNativeAdResponse, BxNativeAdResponse.AdGroup.AdItem> {

    @Override
    protected Class<BxNativeAdResponse> getDataClass() {
        return BxNativeAdResponse.class;
    }

    @Override
    public int getVersion() {
        return response.code;
    }

    /**
     * Returns only the first ad of the first group, or null (not an empty list) when there are no
     * groups or that group has no ads.
     */
    @Override
    public List<BxNativeAdResponse.AdGroup.AdItem> getDataList() {
        List<BxNativeAdResponse.AdGroup> data = response.groups;
        List<BxNativeAdResponse.AdGroup.AdItem> ads = null;
        if (data != null && response.groups.size() > 0) {
            BxNativeAdResponse.AdGroup group = response.groups.get(0);
            if (group.ads != null && group.ads.size() > 0) {
                ads = new ArrayList<>();
                ads.add(group.ads.get(0));
            }
        }
        return ads;
    }

    @Override
    public boolean isAvailable() {
        return response.code == 0;

    }

    @Override
    public String getMessage() {
        return "";
    }
}
