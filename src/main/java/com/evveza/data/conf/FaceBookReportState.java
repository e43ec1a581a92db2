package com.evveza.data.conf;

import com.lrz.multi.MultiStore;

/**
 * Whether the user data report to Facebook has been sent; it goes out once per install.
 */
public interface FaceBookReportState {
    boolean isUserDataReported();

    void setUserDataReported(boolean reported);

    static boolean isReported() {
        return MultiStore.INSTANCE.get(FaceBookReportState.class).isUserDataReported();
    }

    static void markReported() {
        MultiStore.INSTANCE.get(FaceBookReportState.class).setUserDataReported(true);
    }
}
