package com.evveza.common.adapter;

/**
 * Whatever a {@link RecyclerAdapter} hands its rows to call back (usually the screen or its
 * presenter); rows cast it to the interface they need.
 */
public interface IBaseListener {
}
