package com.evveza.common.ui.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Presenter between a UI (U) and a model (M). The model is made on construction from the class
 * the subclass gives as M; the UI is attached by YLBaseActivity / YLBaseFragment and detached
 * when it is destroyed.
 */
public abstract class YLPresenter<U extends YLSupporter, M extends YLModel<?>> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected U ui;
    protected M model;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public YLPresenter() {
        model = (M) MvpTypes.newTypeArgument(getClass(), YLPresenter.class, 1);
        if (model != null) {
            ((YLModel) model).setPresenter(this);
        }
    }

    void attachUI(U ui) {
        this.ui = ui;
    }

    void detachUI() {
        this.ui = null;
    }

    /**
     * The attached UI's context, or null once it is gone.
     */
    public Context getContext() {
        return ui != null ? ui.getContext() : null;
    }

    /**
     * Runs the action on the main thread, provided the UI is still attached then.
     */
    public void doUI(Runnable action) {
        if (action == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper() && ui != null) {
            action.run();
            return;
        }
        mainHandler.post(() -> {
            if (ui != null) {
                action.run();
            }
        });
    }

    /**
     * Reads what the UI was started with; runs before the UI builds its views.
     */
    protected void initIntentData() {
    }

    /**
     * Starts loading; runs after the UI has built its views.
     */
    protected void initData() {
    }
}
