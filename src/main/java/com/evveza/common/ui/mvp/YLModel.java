package com.evveza.common.ui.mvp;

/**
 * Data side of an MVP triple; made by its presenter, which it reports back to.
 */
public abstract class YLModel<P> {
    protected P presenter;

    void setPresenter(P presenter) {
        this.presenter = presenter;
    }
}
