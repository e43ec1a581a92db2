/*
 * An ad event listener for insert ads that adds nothing to AdEventListener.
 */
package com.evveza.sea.ad.ed.eg.insert;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;

public interface InsertAdListener extends AdEventListener {


}
