package com.evveza.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Lazily loading page whose view (mRootView) is the layout named by getResId.
 */
public abstract class YYBasePageFragment extends BasePageFragment {
    /**
     * The page's view, from onCreateView on.
     */
    protected View mRootView;
    /**
     * The page's statistics trace id, set by the page.
     */
    protected String mTrace;

    protected abstract int getResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getResId(), container, false);
        return mRootView;
    }
}
