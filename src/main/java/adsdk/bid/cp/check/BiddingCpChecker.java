package adsdk.bid.cp.check;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import app.ad.sdk.core.AppConfig;

/**
 * Which platforms bid on the server side (the API-ad platforms: their price comes in the ad
 * server's answer and they get win and loss notices) and which may not be shown through the
 * splash-as-interstitial ("open compat") path.
 */
public class BiddingCpChecker {

    private static final BiddingCpChecker INSTANCE = new BiddingCpChecker();

    private final Set<String> openCompatDisabled = new HashSet<>();

    public static BiddingCpChecker getInstance() {
        return INSTANCE;
    }

    public boolean isServerBidding(String cp) {
        return AppConfig.getInstance().isNewApiPlatform(cp);
    }

    public synchronized boolean isOpenCompatDisabled(String cp) {
        return cp != null && openCompatDisabled.contains(cp);
    }

    public synchronized void setOpenCompatDisabled(Collection<String> cps) {
        openCompatDisabled.clear();
        if (cps != null) {
            openCompatDisabled.addAll(cps);
        }
    }
}
