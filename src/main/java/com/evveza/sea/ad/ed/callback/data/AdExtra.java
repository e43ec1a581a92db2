package com.evveza.sea.ad.ed.callback.data;

/**
 * Per-ad state the pools and the full-screen rules keep on a loaded ad.
 */
public class AdExtra {
    /** Pool the ad sits in: 3 open-compat, 4 20:3 banner, 5 interstitial only, 6 banner only. */
    public int poolType;
    /** Banner refresh in seconds chosen when the ad was used. */
    public int refreshTime;
    /** Custom banner read time in seconds. */
    public int bannerReadTime;
    /** Second price reported for a won bid. */
    public int winPrice;
    public int floorEcpm;
    /** Site the ad was used for (5 banner, 15 screen). */
    public int usePlaceType;
    /** Id of the mixture layout the ad was shown in. */
    public String policyId = "";
    /** Key of the waiting request the ad was handed to. */
    public int poolKey;
    /** Key of the site entry the reward pool served the ad for. */
    public int rank;
    public String mediationName = "";
    public String mediationId = "";
    /** Keyword of the full-screen click rules the ad matched. */
    public String matchedKeyword = "";
    public boolean miniProgramAd;
    /** The splash creative opens directly without a landing page. */
    public boolean isDirect;
    /** The auction result was fixed by the server. */
    public boolean auctionLocked;
}
