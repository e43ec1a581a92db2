package com.evveza.adreader.ui.main;

import androidx.fragment.app.Fragment;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.util.LoginGuard;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.common.util.Util;

/**
 * What a main-screen tab page (shelf, store, classify, rank) asks of the main screen: dismiss the
 * recommend popup, offer the login guide, and whether a book from a launch extra or a deep link is
 * still waiting to open. The remaining calls a page makes are defined on top of these four.
 */
public interface RankPageListener {
    void dismissRecommendDialog();

    /** Offers the login guide for the tab shown, when the user is a guest. */
    void checkLoginPrompt();

    /** The book handed over at launch has been dealt with. */
    void clearBuiltinBook();

    /** Whether a launch or deep-link book is still waiting to open. */
    boolean hasPendingBook();

    /** The shelf opened its default book on its own: the launch book is done. */
    default void onDefaultBookOpened() {
        clearBuiltinBook();
    }

    /** The shelf finished loading without opening a book: the login guide may be offered. */
    default void onShelfRefreshed() {
        checkLoginPrompt();
    }

    /**
     * Whether the login guide or another of the app's dialogs is up (pages then don't offer the
     * guide over it).
     */
    default boolean isDialogShowing() {
        return LoginGuard.isShowing || DialogManager.getInstance().isDialogShowing();
    }

    default boolean isShowing() {
        return isDialogShowing();
    }

    /** A page opened the login guide: the recommend popup makes way for it. */
    default void showGuide() {
        dismissRecommendDialog();
    }

    default void show() {
        showGuide();
    }

    /**
     * While the page (the store or classify tab) is shown: a light status bar, and the login
     * prompt offered through the main screen's listener, as the rank page does.
     */
    static void offerLoginPrompt(Fragment page, RankPageListener listener) {
        if (page.getActivity() == null || page.isHidden()) {
            return;
        }
        Util.App.setStatusBarLightMode(page.getActivity(), true);
        if (AppSettingsCache.isLoginDialogNeeded() && listener != null && !listener.isShowing()
                && page.getActivity() instanceof BaseActivity && LoginGuard.checkLogin((BaseActivity) page.getActivity(), 2)) {
            listener.show();
        }
    }
}
