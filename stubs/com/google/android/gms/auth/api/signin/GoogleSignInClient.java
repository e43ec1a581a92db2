// Stand-in for Google Sign-In (play-services-auth, not served / not rebuilt): hands out the
// sign-in intent; no account picker exists behind it, the caller's activity result decides.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
