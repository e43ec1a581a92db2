package com.evveza.sea.ad.dispatch.pool;

import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.ed.callback.AdController;

/**
 * A site waiting in a pool's queue: who asked (listener, also read as callback and controller),
 * the slot asked for, and its state.
 */
public class AdRequestWrapper<T extends AdController> {
    public final AdManagerListener<T> listener;
    public final AdManagerListener<T> callback;
    public final AdManagerListener<T> controller;
    public final AdSlot slot;
    /** A preload: the pool fills and keeps its ads, nobody is answered. */
    public final boolean preloadOnly;
    /** The caller was answered. */
    public boolean finished;
    /** The request was taken up by a fill. */
    public boolean handled;
    /** The request's round is still loading. */
    public boolean loading;

    public AdRequestWrapper(AdManagerListener<T> listener, AdSlot slot, boolean preloadOnly) {
        this.listener = listener;
        this.callback = listener;
        this.controller = listener;
        this.slot = slot;
        this.preloadOnly = preloadOnly;
    }

    public boolean hasListener() {
        return listener != null;
    }

    @Override
    public String toString() {
        return "AdRequestWrapper{site=" + (slot == null ? 0 : slot.siteId) + ", preloadOnly=" + preloadOnly
                + ", finished=" + finished + "}";
    }
}
