/*
 * A bottom sheet dialog that sets its collapsed height to the height of its content and pins the
 * sheet to the top centre of its coordinator container. Both setContentView overloads remember the
 * view. onStart runs after the base setup, then measures that view and applies the peek height and
 * gravity.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FixHeightBottomSheetDialog extends BottomSheetDialog {
    private View contentView;

    public FixHeightBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public FixHeightBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }
    
    private void adjustContentHeight(){
        // With no content view set through the overrides below, the sheet keeps its default peek
        // height and gravity.
        if (contentView == null) {
            return;
        }
        // The content's parent is the sheet container that carries the BottomSheetBehavior. from()
        // throws if that view has no such behaviour in its CoordinatorLayout params.
        View dialogContainer = (View) contentView.getParent();
        BottomSheetBehavior bsb = BottomSheetBehavior.from(dialogContainer);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured height is the
        // content's natural height with no width limit. That value becomes the peek height.
        contentView.measure(0, 0);
        bsb.setPeekHeight(contentView.getMeasuredHeight());
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) dialogContainer.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        dialogContainer.setLayoutParams(layoutParams);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        adjustContentHeight();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentView = view;
    }
}
