package com.evveza.adreader.util;

/**
 * Process-wide values shared by the main screen and the reader.
 */
public final class AppConstants {
    /** Red-dot values: a new item not yet seen, and seen. */
    public static final String BADGE_NEW = "new";
    public static final String BADGE_READ = "read";

    /** Retries of a failed step; the reader also uses it as its extra header strip, in px. */
    public static int retryLimit = 3;
    /** Extra height in px added to the reader's header image. */
    public static int headerExtraHeight = 0;
    /** Height of the display cutout in px, once the main screen measured it. */
    public static int notchHeight = 0;

    /** A login started from the benefit entry / from the cash sign-in is pending. */
    public static boolean pendingBenefitLogin;
    public static boolean pendingCashLogin;
    /** The login started from the benefit entry has finished. */
    public static boolean benefitLoginDone;

    private AppConstants() {
    }
}
