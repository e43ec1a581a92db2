// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
// The paid-event value: the stand-in always pays 0.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
