package com.evveza.adreader.util.config;

import com.evveza.adreader.R;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline (Baidu) speech voices, in the order their index is stored.
 */
public final class TtsVoiceManager {
    private static final TtsVoiceManager INSTANCE = new TtsVoiceManager();

    private static final int[] VOICE_NAMES = {
            R.string.tone_swordsman,
            R.string.tone_emotion_woman,
            R.string.tone_standard_man,
            R.string.tone_sweet_woman,
            R.string.tone_verstand_woman,
            R.string.tone_standard_woman,
            R.string.tone_soft_woman,
            R.string.tone_young_woman,
    };

    private TtsVoiceManager() {
    }

    public static TtsVoiceManager getInstance() {
        return INSTANCE;
    }

    /** The voice names (index = stored voice index). */
    public List<String> getBdVoiceNames() {
        List<String> names = new ArrayList<>(VOICE_NAMES.length);
        for (int resId : VOICE_NAMES) {
            names.add(Util.Str.getSafeStr(resId));
        }
        return names;
    }
}
