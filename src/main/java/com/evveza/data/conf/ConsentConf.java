package com.evveza.data.conf;

/**
 * Consent state: whether ads may be requested after the consent flow, and whether the one-time
 * auto-open request that follows the consent check has been sent.
 */
public interface ConsentConf {
    boolean isCanRequestAds();

    void setCanRequestAds(boolean canRequestAds);

    boolean getLastShowConsent();

    void setLastShowConsent(boolean shown);
}
