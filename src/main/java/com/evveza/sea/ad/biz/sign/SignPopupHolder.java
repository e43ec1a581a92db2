package com.evveza.sea.ad.biz.sign;

import com.evveza.sea.ad.reader.bean.SignPopupAdBean;

/**
 * The ad of the seven-day sign-in popup the app config sent (null: none).
 */
public class SignPopupHolder {
    private static final SignPopupHolder INSTANCE = new SignPopupHolder();
    private volatile SignPopupAdBean signPopupData;

    public static SignPopupHolder getInstance() {
        return INSTANCE;
    }

    public void setSignPopupData(SignPopupAdBean data) {
        this.signPopupData = data;
    }

    public SignPopupAdBean getSignPopupData() {
        return signPopupData;
    }
}
