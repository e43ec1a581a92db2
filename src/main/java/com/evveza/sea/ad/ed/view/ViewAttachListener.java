/*
 * Single-method callback that receives an AdView; AdView.dispatchTouch takes one as a parameter.
 */
package com.evveza.sea.ad.ed.view;

public interface ViewAttachListener {

    void onAttach(AdView adView);

}
