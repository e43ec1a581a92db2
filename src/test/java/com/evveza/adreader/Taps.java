package com.evveza.adreader;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evveza.common.ClickUtil;
import com.evveza.data.store.UserInfoStore;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * Taps as a user makes them: a second apart, so ClickUtil's double-tap guard lets each through. The guard's
 * times are static and the test clock restarts with each test, so fresh() forgets the earlier tests' taps. It
 * also forgets the user kept in memory by UserInfoStore (Robolectric empties the preferences it mirrors before
 * each test), so each test starts as a new install does, and unregisters from EventBus the screens of earlier
 * tests and their services (never destroyed, they would still act on this test's events).
 */
public final class Taps {
    private Taps() {
    }

    public static void fresh() {
        try {
            Field times = ClickUtil.class.getDeclaredField("lastClickTimes");
            times.setAccessible(true);
            ((SparseArray<?>) times.get(null)).clear();
            Field oneSecond = ClickUtil.class.getDeclaredField("lastOneSecondClickTime");
            oneSecond.setAccessible(true);
            oneSecond.setLong(null, 0L);
            Field loaded = UserInfoStore.class.getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.setBoolean(null, false);
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object s : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                if (s instanceof Activity || s instanceof Fragment || s instanceof android.app.Service) {
                    EventBus.getDefault().unregister(s);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets a second pass, then clicks the view. */
    public static void tap(View view) {
        later();
        view.performClick();
    }

    public static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }
}
