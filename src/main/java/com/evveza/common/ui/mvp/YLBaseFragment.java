package com.evveza.common.ui.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment of an MVP triple. The presenter is made from the class given as P in onCreate (then
 * initIntentData); the view comes from onCreateContentView, then initView and initData run.
 */
public abstract class YLBaseFragment<P extends YLPresenter<?, ?>> extends Fragment implements YLSupporter {
    protected P presenter;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) MvpTypes.newTypeArgument(getClass(), YLBaseFragment.class, 0);
        if (presenter != null) {
            ((YLPresenter) presenter).attachUI(this);
            presenter.initIntentData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        if (presenter != null) {
            presenter.initData();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachUI();
        }
        super.onDestroy();
    }

    public abstract View onCreateContentView(LayoutInflater inflater);

    public abstract void initView(View view);
}
