// Stand-in for Google User Messaging Platform (UMP) consent SDK (not served / not rebuilt):
// the parameters of a consent info update; the stand-in carries none.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
