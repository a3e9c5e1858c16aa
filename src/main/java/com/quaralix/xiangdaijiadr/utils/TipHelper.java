/*
 * Speaks text and vibrates the device as feedback. The speech engine is created on the first speak
 * call with this object as its init listener, and onInit sets Chinese, marks it ready and speaks
 * any held text.
 */
package com.quaralix.xiangdaijiadr.utils;

import android.content.Context;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Spoken and vibrating feedback: speech through Android's text-to-speech, which is ready only
 * after its engine has started, so text spoken before that is kept and spoken then.
 */
public class TipHelper implements TextToSpeech.OnInitListener {
    private Context context;
    private TextToSpeech tts;
    private boolean ready;
    private String pending;

    public TipHelper(Context context) {
        // The application context is kept so that this helper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void speak(String text) {
        if (tts == null) {
            tts = new TextToSpeech(context, this);
        }
        if (ready) {
            // QUEUE_ADD makes new text wait for the current utterance instead of cutting it off.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        } else {
            // Each call before readiness replaces the held text, so only the latest is spoken once
            // ready; if init fails, it is never spoken.
            pending = text;
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINESE);
            ready = true;
            if (pending != null) {
                tts.speak(pending, TextToSpeech.QUEUE_ADD, null, null);
                pending = null;
            }
        }
    }

    public void Vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
