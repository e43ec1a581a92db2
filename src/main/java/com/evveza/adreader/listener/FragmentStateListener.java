package com.evveza.adreader.listener;

/**
 * Asked by a list row whether the fragment hosting it is on screen, so that show events are only
 * reported while the user can see the row.
 */
public interface FragmentStateListener {
    boolean isShow();
}
