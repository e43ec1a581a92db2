package com.evveza.sea.ad.util;

/**
 * The user agent under the name the API ads read; see {@link UserAgent}.
 */
public final class UserAgentUtil extends UserAgent {

    private UserAgentUtil() {
    }
}
