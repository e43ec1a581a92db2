package com.evveza.data.conf;

/**
 * The user's coin balance as last reported by the account API.
 */
public interface BalanceConfig {
    int getBalance();

    void setBalance(int balance);
}
