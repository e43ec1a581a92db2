package com.evveza.common.base;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet dialog fragment that can be closed safely at any time.
 */
public class YYBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Dismisses the sheet if it is added, even after the host has saved its state.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
