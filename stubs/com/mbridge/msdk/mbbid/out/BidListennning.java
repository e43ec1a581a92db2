// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed bidResponsed);
}
