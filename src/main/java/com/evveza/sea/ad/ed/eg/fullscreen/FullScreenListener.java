/*
 * An ad event listener extended with video completion and skip notifications.
 */
package com.evveza.sea.ad.ed.eg.fullscreen;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;

public interface FullScreenListener extends AdEventListener {

    void onVideoComplete();

    void onVideoSkip();
}
