// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// Passed to the splash listeners; the app reads nothing from it.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
