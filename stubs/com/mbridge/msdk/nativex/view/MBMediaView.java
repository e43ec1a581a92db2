// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// A native ad's media view: once given a campaign it shows a grey "Ad" placeholder (nothing
// plays, so the loop and sound settings are only accepted).
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

public class MBMediaView extends FrameLayout {
    public MBMediaView(Context context) {
        super(context);
    }

    public void setAllowLoopPlay(boolean allowLoopPlay) {
    }

    public void setVideoSoundOnOff(boolean soundOn) {
    }

    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        if (campaign == null) {
            return;
        }
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
