/*
 * Supplies the AdBase machinery with the parsing class (KdxfAdResponse), the response's template
 * id and request id, and the first ad item of the response.
 */
package ads.kdxf.nativead;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

public class KdxfNativeAdSource extends AdBase<KdxfAdResponse,KdxfAdResponse.AdItem> {

    @Override
    protected Class<KdxfAdResponse> getDataClass() {
        return KdxfAdResponse.class;
    }

    @Override
    public int getTemplateId() {
        return nativeAd.templateId;
    }

    @Override
    public List<KdxfAdResponse.AdItem> getAdItems() {
        // Returns null rather than an empty list when there are no ads. Otherwise it returns a
        // one-item list, so any later ads are dropped.
        if(null== nativeAd.ads || nativeAd.ads.size()<=0){
            return null;
        }
        List<KdxfAdResponse.AdItem> list = new ArrayList<>();
        list.add(nativeAd.ads.get(0));
        return list;
    }

    @Override
    public boolean isCustomTemplate() {
        // Only template id 70200 counts as a custom template.
        return 70200==nativeAd.templateId;
    }

    @Override
    public String getRequestId() {
        return nativeAd.requestId;
    }

}
