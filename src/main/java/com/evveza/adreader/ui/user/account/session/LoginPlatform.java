/*
 * Per-platform login and bind entry points, plus activity create, result and destroy hooks.
 */
package com.evveza.adreader.ui.user.account.session;

import android.app.Activity;
import android.content.Intent;

public interface LoginPlatform {

    public void login(Activity activity);

    public void bind(Activity activity);

    public void onCreate(Activity activity);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onDestroy(Activity activity);
}
