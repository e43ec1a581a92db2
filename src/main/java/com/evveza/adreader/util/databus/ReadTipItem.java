package com.evveza.adreader.util.databus;

/**
 * A receiver registered on {@link DataChangeBus} under a key; gets the changed data (e.g. the id of
 * a book just added to the shelf, or a progress update).
 */
public interface ReadTipItem {
    void onShelfChanged(Object data);
}
