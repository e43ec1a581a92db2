package com.evveza.adreader.ui.main.welfare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.web.WebFragment;

import java.util.HashMap;

/**
 * The welfare (benefit) tab: the benefit web page, loaded again whenever what it shows may have
 * changed (the tab shown again, login, logout, account or coins changed, a screen it opened
 * returning a result).
 */
public class WelfareFragment extends WebFragment {
    public static final String WELFARE_URL = "https://h5.novel.example/benefit?YYFullScreen=1";

    public static WelfareFragment newInstance() {
        WelfareFragment fragment = new WelfareFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, WELFARE_URL);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The welfare tab was selected (or the main screen came back to it).
     */
    public void onTabShown() {
        if (isAdded() && !isHidden()) {
            reload();
        }
    }

    public void onLoginSuccess() {
        reload();
    }

    public void onAccountRefresh() {
        reload();
    }

    public void onLogout() {
        reload();
    }

    public void onRechargeSuccess() {
        reload();
    }

    /**
     * The app was opened from the welfare shortcut.
     */
    public void onOpenFromShortcut() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", "shortcut");
        StatisticsManager.getInstance().report("30-2-3", "show",
                StatisticsManager.getInstance().buildParams(0, "", extra));
        reload();
    }

    /**
     * A screen the page opened returned: a successful one may have changed what the page shows.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            reload();
        }
    }
}
