// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// The app's views of a self-rendered native ad, as it registers them.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    private View adLogoView;
    private View titleView;
    private View descView;
    private View ctaView;
    private View mainImageView;
    private View iconView;
    private List<View> clickViewList;

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public void setMainImageView(View mainImageView) {
        this.mainImageView = mainImageView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
