package com.evveza.common.base;

/**
 * View side of a contract; its presenter registers itself through setPresenter.
 */
public interface BaseContractView<P> {
    void setPresenter(P presenter);
}
