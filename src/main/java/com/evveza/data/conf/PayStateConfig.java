package com.evveza.data.conf;

/**
 * Whether the user has completed a payment on this install.
 */
public interface PayStateConfig {
    boolean isPaid();

    void setPaid(boolean paid);
}
