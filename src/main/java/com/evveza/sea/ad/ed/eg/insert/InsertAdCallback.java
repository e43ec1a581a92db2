/*
 * A load listener that also receives an InsertAdHost through onInsertShow.
 */
package com.evveza.sea.ad.ed.eg.insert;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

public interface InsertAdCallback extends AdLoadListener {
    void onInsertShow(InsertAdHost adHost);
}
