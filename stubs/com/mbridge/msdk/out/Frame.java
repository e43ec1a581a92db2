// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// Only named in NativeAdListener.onAdFramesLoaded, which is never called here.
package com.mbridge.msdk.out;

public class Frame {
}
