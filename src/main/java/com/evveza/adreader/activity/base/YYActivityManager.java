/*
 * Eagerly created singleton holding the last activity passed to setCurrentActivity through a
 * WeakReference, so it never keeps that activity alive.
 */
package com.evveza.adreader.activity.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class YYActivityManager {
    private WeakReference<Activity> currentActivity;
    private static YYActivityManager instance = new YYActivityManager();

    private YYActivityManager() {
    }


    public static YYActivityManager getInstance(){
        return instance;
    }


    /**
     * Returns null before any set call or once the activity has been garbage collected.
     */
    public Activity getCurrentActivity(){
        if(null != currentActivity)
            return currentActivity.get();
        else
            return null;
    }


    public void setCurrentActivity(Activity activity){
        currentActivity = new WeakReference<>(activity);
    }

}
