/*
 * Callback the foot row uses to request a reload after a load error.
 */
package com.evveza.adreader.view.section;

public interface ItemListener {
    void onRetry();
}
