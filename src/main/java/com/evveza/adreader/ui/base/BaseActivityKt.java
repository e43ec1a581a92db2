package com.evveza.adreader.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.read.ReadConfig;

/**
 * Base of the Kotlin screens: the content is getLayoutId(), set up by initView(). initModeNight
 * lays a dim mask over the screen while the reader's night mode is on; applyForbidState blocks
 * screenshots of the screen.
 */
public abstract class BaseActivityKt extends BaseActivity {
    private View nightMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void applyForbidState(boolean forbid) {
        setScreenSecure(forbid);
    }

    protected void initModeNight() {
        ReadSettingInfo info = ReadConfig.getInstance().getReadSettingInfo();
        boolean night = info != null && info.isNight();
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (night) {
            if (nightMask == null) {
                nightMask = new View(this);
                nightMask.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
                nightMask.setClickable(false);
                nightMask.setFocusable(false);
            }
            if (nightMask.getParent() == null) {
                content.addView(nightMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            nightMask.bringToFront();
        } else if (nightMask != null && nightMask.getParent() != null) {
            content.removeView(nightMask);
        }
    }
}
