package com.evveza.adreader.activity;

import android.text.TextUtils;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.ui.main.web.WebFragment;
import com.evveza.adreader.util.DensityUtil2;

/**
 * Shows a web page in the app (the router's target for http(s) links): the title bar with the
 * extra "title" over the page at "url". A URL carrying YYFullScreen=1 gets the whole screen. Back
 * goes back in the page first. After a recharge the page loads again (BaseActivity calls
 * webRefresh).
 */
public class WebViewActivity extends YYBaseActivity {
    private WebFragment webFragment;

    @Override
    public int getContentResId() {
        return 0;
    }

    @Override
    public String getTitleName() {
        String title = getIntent().getStringExtra(DensityUtil2.EXTRA_WEB_TITLE);
        return title == null ? "" : title;
    }

    @Override
    public void init() {
        String url = getIntent().getStringExtra(DensityUtil2.EXTRA_WEB_URL);
        if (!TextUtils.isEmpty(url) && url.contains("YYFullScreen=1")) {
            titleBar.setVisibility(View.GONE);
        }
        contentLayout.setId(R.id.fragment_container);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebFragment) {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        webFragment = WebFragment.newInstance(url);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, webFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    protected void webRefresh() {
        if (webFragment != null) {
            webFragment.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.handleBack()) {
            return;
        }
        super.onBackPressed();
    }
}
