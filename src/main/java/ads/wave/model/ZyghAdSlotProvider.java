/*
 * Adapts a parsed WaveAdResponse to the AdBase contract by reading the inherited adSlot. The
 * response code serves as both the style and the free flag, msg serves as the source key, and only
 * the first ad's creative is exposed.
 */
package ads.wave.model;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

public class ZyghAdSlotProvider extends AdBase<WaveAdResponse, WaveAdResponse.Creative> {

    @Override
    protected Class<WaveAdResponse> getDataClass() {
        return WaveAdResponse.class;
    }

    @Override
    public int getStyle() {
        return adSlot.code;
    }

    @Override
    public List<WaveAdResponse.Creative> getItems() {

        // Returns null rather than an empty list when no ads came back. With several ads, only the
        // first one's adm is handed on.
        if (adSlot.ads!=null&&adSlot.ads.size() > 0) {
            List<WaveAdResponse.Creative> arrayList = new ArrayList<>();
            arrayList.add(adSlot.ads.get(0).adm);
            return arrayList;
        } else {
            return null;
        }
    }

    @Override
    public String getSourceKey() {
        return adSlot.msg;
    }

    @Override
    public boolean isFree() {
        return adSlot.code == 0;
    }
}
