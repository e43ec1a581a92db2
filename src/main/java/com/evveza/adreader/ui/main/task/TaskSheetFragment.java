package com.evveza.adreader.ui.main.task;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.web.WebFragment;
import com.evveza.common.base.YYBottomSheetDialogFragment;
import com.evveza.common.util.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet with the reading-task web page (opened from the floating icon of the shelf and rank
 * pages). The page fills about three quarters of the screen and opens expanded.
 */
public class TaskSheetFragment extends YYBottomSheetDialogFragment {
    private static final String KEY_URL = "url";

    public static TaskSheetFragment newInstance(String url) {
        TaskSheetFragment fragment = new TaskSheetFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.fragment_container);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight()));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
            getChildFragmentManager().beginTransaction()
                    .replace(view.getId(), WebFragment.newInstance(url))
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetBehavior<FrameLayout> behavior = ((BottomSheetDialog) dialog).getBehavior();
            behavior.setPeekHeight(sheetHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private static int sheetHeight() {
        return (int) (Util.getApp().getResources().getDisplayMetrics().heightPixels * 0.75f);
    }
}
