package com.evveza.data.conf;

/**
 * Whether the purchase event has been logged to Facebook; it is logged once per install.
 */
public interface PurchaseLogConfig {
    boolean isLogged();

    void setLogged(boolean logged);

    default boolean isPurchaseLogged() {
        return isLogged();
    }

    default void setPurchaseLogged(boolean logged) {
        setLogged(logged);
    }
}
