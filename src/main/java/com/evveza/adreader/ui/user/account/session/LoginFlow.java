/*
 * Lifecycle callbacks for the login session object the presenter holds.
 */
package com.evveza.adreader.ui.user.account.session;

public interface LoginFlow {

    public void onResume();

    public void release();

    public void onRefresh();
}
