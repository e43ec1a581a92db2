package com.evveza.common.ui.mvp;

import android.content.Context;

/**
 * The UI side (activity or fragment) a {@link YLPresenter} works for.
 */
public interface YLSupporter {
    Context getContext();
}
