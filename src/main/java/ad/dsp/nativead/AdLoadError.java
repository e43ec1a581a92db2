package ad.dsp.nativead;

import app.response.AdBase;

import java.util.List;

/**
 * Parser of the own DSP's answer: code 0 is success; every ad of data.ads is loaded.
 */
public class AdLoadError extends AdBase<AdResponse, AdResponse.AdResponseData.AdItem> {

    @Override
    protected Class<AdResponse> getDataClass() {
        return AdResponse.class;
    }

    @Override
    public int getCode() {
        return data.code;
    }

    @Override
    public String getMessage() {
        return data.msg;
    }

    @Override
    public boolean isSuccess() {
        return data.code == 0;
    }

    @Override
    public List<AdResponse.AdResponseData.AdItem> getList() {
        if (data.data == null || data.data.ads == null || data.data.ads.isEmpty()) {
            return null;
        }
        return data.data.ads;
    }
}
