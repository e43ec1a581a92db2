/*
 * A load listener that also receives a FullScreenAdHost through onFullScreenShow.
 */
package com.evveza.sea.ad.ed.eg.fullscreen;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

public interface FullScreenAdCallback extends AdLoadListener {

    void onFullScreenShow(FullScreenAdHost adHost);
}
