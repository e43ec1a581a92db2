package com.evveza.adreader.feature.speech.speed;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.feature.speech.SpeechListSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The speech speed of the listen screen, 0.5x to 3x; the host gets the engine's speed code
 * ("25" ... "150", "50" being normal).
 */
public class SpeedDialogFragment extends SpeechListSheet<SpeedDialogFragment.SpeedListener> {
    private static final String[] CODES = {"25", "37", "50", "70", "90", "125", "150"};
    private static final int[] LABELS = {R.string.speech_speed_0_5, R.string.speech_speed_0_75, R.string.speech_speed_1,
            R.string.speech_speed_1_5, R.string.speech_speed_2, R.string.speech_speed_2_5, R.string.speech_speed_3};

    public interface SpeedListener {
        void speedResult(String speed, boolean init);
    }

    public static SpeedDialogFragment newInstance() {
        return new SpeedDialogFragment();
    }

    @Override
    protected Class<SpeedListener> listenerType() {
        return SpeedListener.class;
    }

    @Override
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int label : LABELS) {
            rows.add(getString(label));
        }
        return rows;
    }

    @Override
    protected int checkedRow() {
        int index = Arrays.asList(CODES).indexOf(AppSettingsCache.getTtsSpeed());
        return index >= 0 ? index : 2;
    }

    @Override
    protected void onChoose(int position) {
        listener.speedResult(CODES[position], false);
    }
}
