/*
 * Adapts daily-read callbacks for a ReadActivity: a show event goes to DailyHelper with this
 * listener, and a refresh event asks the activity to refresh its daily content.
 */
package com.evveza.adreader.activity;

import com.evveza.adreader.ui.read.daily.DailyHelper;
import com.evveza.adreader.ui.read.daily.DailyListener;

public final class DailyReadActivityListener implements DailyListener {

    public final ReadActivity activity;

    public DailyReadActivityListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDailyShow() {
        DailyHelper.onDailyShow(this);
    }

    @Override
    public final void onDailyRefresh() {
        activity.refreshDaily();
    }
}
