package com.evveza.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Page fragment that loads lazily: onLazyLoad runs once per view, the first time the page is at
 * once resumed, not hidden and marked visible to the user (pager pages).
 */
public abstract class BasePageFragment extends Fragment {
    /**
     * True from onAttach until onDetach.
     */
    protected boolean isAttached;
    private boolean viewReady;
    private boolean lazyLoaded;

    protected abstract void onLazyLoad();

    /**
     * Reloads the page's content; pages that can refresh override it.
     */
    public void refreshPage() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        isAttached = false;
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        lazyLoaded = false;
    }

    @SuppressWarnings("deprecation")
    private void tryLazyLoad() {
        if (lazyLoaded || !viewReady || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        lazyLoaded = true;
        onLazyLoad();
    }
}
