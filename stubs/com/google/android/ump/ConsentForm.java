// Stand-in for Google User Messaging Platform (UMP) consent SDK (not served / not rebuilt):
// only the dismissal callback; the stand-in never loads or shows a form.
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
