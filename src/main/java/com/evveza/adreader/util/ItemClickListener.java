package com.evveza.adreader.util;

/**
 * Click on one item of a list: the item and its position.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
