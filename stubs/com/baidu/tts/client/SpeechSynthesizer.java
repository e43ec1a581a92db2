// Stand-in for Baidu TTS (not served / not rebuilt): produces no sound. Utterances are queued
// and "spoken" in turn at a fixed pace of STEP_CHARS characters every STEP_MS ms; start,
// progress and finish are reported to the listener on the main Looper. pause() holds the
// current utterance where it is, resume() goes on from there, stop() drops everything queued,
// release() also drops the listener, and the next getInstance() hands out a fresh synthesizer.
package com.baidu.tts.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class SpeechSynthesizer {
    static final int STEP_CHARS = 10;
    static final long STEP_MS = 50;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stepRunnable = this::step;
    private final ArrayDeque<Utterance> queue = new ArrayDeque<>();
    private SpeechSynthesizerListener listener;
    private Utterance current;
    private boolean paused;
    private boolean scheduled;
    private int nextUtteranceId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Queues the text with the next numeric utterance id; 0 on success, -1 for empty text. */
    public synchronized int speak(String text) {
        return speak(text, String.valueOf(nextUtteranceId++));
    }

    /** Queues the text under the caller's utterance id; 0 on success, -1 for empty text. */
    public synchronized int speak(String text, String utteranceId) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        queue.add(new Utterance(text, utteranceId));
        if (!paused && !scheduled) {
            scheduled = true;
            handler.post(stepRunnable);
        }
        return 0;
    }

    public synchronized int pause() {
        paused = true;
        unschedule();
        return 0;
    }

    public synchronized int resume() {
        if (paused) {
            paused = false;
            if (current != null || !queue.isEmpty()) {
                scheduled = true;
                handler.postDelayed(stepRunnable, STEP_MS);
            }
        }
        return 0;
    }

    public synchronized int stop() {
        unschedule();
        queue.clear();
        current = null;
        paused = false;
        return 0;
    }

    public void release() {
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (this) {
            stop();
            listener = null;
        }
    }

    private void unschedule() {
        handler.removeCallbacks(stepRunnable);
        scheduled = false;
    }

    /** Runs on the main Looper: one event of the current utterance, then schedules the next. */
    private void step() {
        SpeechSynthesizerListener target;
        String utteranceId;
        int event;
        int progress = 0;
        synchronized (this) {
            scheduled = false;
            if (paused) {
                return;
            }
            if (current == null) {
                current = queue.poll();
                if (current == null) {
                    return;
                }
                event = 0;
            } else if (current.spoken < current.text.length()) {
                current.spoken = Math.min(current.text.length(), current.spoken + STEP_CHARS);
                progress = current.spoken;
                event = 1;
            } else {
                event = 2;
            }
            utteranceId = current.utteranceId;
            target = listener;
            scheduled = true;
            if (event == 2) {
                current = null;
                if (queue.isEmpty()) {
                    scheduled = false;
                } else {
                    handler.post(stepRunnable);
                }
            } else {
                handler.postDelayed(stepRunnable, STEP_MS);
            }
        }
        if (target == null) {
            return;
        }
        if (event == 0) {
            target.onSpeechStart(utteranceId);
        } else if (event == 1) {
            target.onSpeechProgressChanged(utteranceId, progress);
        } else {
            target.onSpeechFinish(utteranceId);
        }
    }

    private static final class Utterance {
        final String text;
        final String utteranceId;
        int spoken;

        Utterance(String text, String utteranceId) {
            this.text = text;
            this.utteranceId = utteranceId;
        }
    }
}
