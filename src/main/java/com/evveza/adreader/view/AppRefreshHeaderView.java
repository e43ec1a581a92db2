package com.evveza.adreader.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Pull-to-refresh header of the app's lists: a RefreshHeard loading figure that opens with the
 * pull and turns while the list refreshes.
 */
public class AppRefreshHeaderView extends SimpleComponent implements RefreshHeader {
    private final RefreshHeard loadingView;

    public AppRefreshHeaderView(Context context) {
        this(context, 0);
    }

    /**
     * style is the header's look; every style currently shows the same loading figure.
     */
    public AppRefreshHeaderView(Context context, int style) {
        super(context, null, 0);
        mSpinnerStyle = SpinnerStyle.Translate;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        loadingView = new RefreshHeard(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, lp);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging) {
            loadingView.setPercent(Math.min(1f, percent));
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        loadingView.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        loadingView.stop();
        return 300;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.None) {
            loadingView.stop();
        }
    }
}
