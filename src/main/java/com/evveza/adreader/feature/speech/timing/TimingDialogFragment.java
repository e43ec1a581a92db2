package com.evveza.adreader.feature.speech.timing;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.feature.speech.SpeechListSheet;
import com.evveza.adreader.service.speech.SpeechService;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep timer of the listen screen: off, or 15 to 90 minutes. The choice is kept as
 * {@link SpeechService#timingType} (minutes) and as the stored end time.
 */
public class TimingDialogFragment extends SpeechListSheet<TimingDialogFragment.TimingListener> {
    private static final int[] MINUTES = {0, 15, 30, 60, 90};

    public interface TimingListener {
        void timingResult();
    }

    public static TimingDialogFragment newInstance() {
        return new TimingDialogFragment();
    }

    @Override
    protected Class<TimingListener> listenerType() {
        return TimingListener.class;
    }

    @Override
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int minutes : MINUTES) {
            rows.add(minutes == 0 ? getString(R.string.speech_timing_off) : getString(R.string.speech_timing_minutes, minutes));
        }
        return rows;
    }

    @Override
    protected int checkedRow() {
        for (int i = 0; i < MINUTES.length; i++) {
            if (MINUTES[i] == SpeechService.timingType) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onChoose(int position) {
        int minutes = MINUTES[position];
        SpeechService.timingType = minutes;
        AppSettingsCache.setTimingEndTime(minutes == 0 ? 0L : System.currentTimeMillis() + minutes * 60000L);
        listener.timingResult();
    }
}
