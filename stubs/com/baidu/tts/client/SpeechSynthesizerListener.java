// Stand-in for Baidu TTS (not served / not rebuilt): the callbacks of one utterance, from start
// through progress (characters of the text spoken so far) to finish.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);
}
