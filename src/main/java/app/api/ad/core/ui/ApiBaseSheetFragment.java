package app.api.ad.core.ui;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the API ads' bottom sheets (a BottomSheetDialogFragment, so getDialog() is a
 * BottomSheetDialog).
 */
public class ApiBaseSheetFragment extends BottomSheetDialogFragment {
}
