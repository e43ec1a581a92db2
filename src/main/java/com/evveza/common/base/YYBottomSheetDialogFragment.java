package com.evveza.common.base;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet dialog fragment that can be closed safely at any time.
 */
public class YYBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Dismisses the sheet if it is showing, even after the host saved its state.
     */
    public void dismissDialog() {
        if (isAdded() && !isStateSaved()) {
            dismiss();
        } else if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
