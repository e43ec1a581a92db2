package com.evveza.adreader.view.floating;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pages over which the "now listening" floating view is shown register here while their views
 * exist; release drops them all when the main screen goes away.
 */
public final class FloatingViewManager {
    private static final FloatingViewManager INSTANCE = new FloatingViewManager();
    private final List<WeakReference<Fragment>> pages = new ArrayList<>();

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Fragment fragment) {
        if (fragment == null || isRegistered(fragment)) {
            return;
        }
        pages.add(new WeakReference<>(fragment));
    }

    public synchronized void unregister(Fragment fragment) {
        Iterator<WeakReference<Fragment>> it = pages.iterator();
        while (it.hasNext()) {
            Fragment f = it.next().get();
            if (f == null || f == fragment) {
                it.remove();
            }
        }
    }

    private boolean isRegistered(Fragment fragment) {
        for (WeakReference<Fragment> ref : pages) {
            if (ref.get() == fragment) {
                return true;
            }
        }
        return false;
    }

    public synchronized void release() {
        pages.clear();
    }
}
