package com.evveza.sea.ad.biz.tag.active;

import com.evveza.sea.ad.popup.appenter.AppEnterPopAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's activity tags the app config sent; the app-enter popup loads its config for them.
 */
public class ActiveTagManager {
    private static final ActiveTagManager INSTANCE = new ActiveTagManager();
    private volatile List<Integer> activeTags = Collections.emptyList();

    public static ActiveTagManager getInstance() {
        return INSTANCE;
    }

    public void setActiveTags(List<Integer> tags) {
        activeTags = tags == null ? Collections.emptyList() : new ArrayList<>(tags);
        // The app config sends no separate tag range for the pop-up: each of the user's tags
        // counts, so the pop-up config is asked for whenever the user has tags.
        AppEnterPopAd.getInstance().setActiveTagRange(activeTags);
        AppEnterPopAd.getInstance().setActiveTags(activeTags);
    }

    public List<Integer> getActiveTags() {
        return activeTags;
    }
}
