// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
// Returned by the full-screen ads' getResponseInfo(); the app's callers read no member of it.
package com.google.android.gms.ads;

public class ResponseInfo {
}
