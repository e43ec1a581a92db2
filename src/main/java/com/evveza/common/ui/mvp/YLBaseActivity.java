package com.evveza.common.ui.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity of an MVP triple. The presenter is made from the class given as P; then
 * initIntentData, the content view (onCreateContentView, initView) and initData run in that order.
 */
public abstract class YLBaseActivity<P extends YLPresenter<?, ?>> extends FragmentActivity implements YLSupporter {
    protected P presenter;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) MvpTypes.newTypeArgument(getClass(), YLBaseActivity.class, 0);
        if (presenter != null) {
            ((YLPresenter) presenter).attachUI(this);
            presenter.initIntentData();
        }
        View root = onCreateContentView(getLayoutInflater());
        setContentView(root);
        initView(root);
        if (presenter != null) {
            presenter.initData();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachUI();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public abstract View onCreateContentView(LayoutInflater inflater);

    public abstract void initView(View root);
}
