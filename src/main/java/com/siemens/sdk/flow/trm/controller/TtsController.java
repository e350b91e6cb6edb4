/*
 * Wraps one TextToSpeech engine bound to the application context. Engine start-up is asynchronous:
 * ready turns true only when the init callback reports SUCCESS. Until then speak shows the error
 * dialog instead of speaking. speak first finishes any previous element, then flushes the queue
 * and speaks the new one. The engine's done and error callbacks both go to finished(), which
 * clears the element and tells the listener. After shutdown, ready is false, so speak only reports
 * an error.
 */
package com.siemens.sdk.flow.trm.controller;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

import java.util.Locale;

/**
 * Reads the title and text of a content element aloud with the platform's text-to-speech engine.
 */
public class TtsController {

    private final TextToSpeech tts;
    private boolean ready;
    private MediaStatusListener listener;
    private Infotainment current;

    public TtsController(Context context) {
        // The init lambda runs later, so ready is still false right after construction; the
        // application context keeps the engine from holding an activity.
        tts = new TextToSpeech(context.getApplicationContext(), status -> ready = status == TextToSpeech.SUCCESS);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finished();
            }

            @Override
            public void onError(String utteranceId) {
                // finished runs first, so the listener sees the element stopped before the error
                // dialog.
                finished();
                if (listener != null) listener.showErrorDialog();
            }
        });
    }

    public void setListener(MediaStatusListener listener) {
        this.listener = listener;
    }

    public void speak(Infotainment infotainment) {
        // Stopping first reports the previous element as finished before the new one is marked as
        // playing.
        stop();
        // Reached before init succeeds or after shutdown; the previous element has already been
        // cleared by stop.
        if (!ready) {
            if (listener != null) listener.showErrorDialog();
            return;
        }
        current = infotainment;
        infotainment.setTtsPlaying(true);
        tts.setLanguage(Locale.getDefault());
        // A null title or text becomes empty, and fromHtml strips the tags, so title "Hall
        // <b>A</b>" with text "Open" is spoken as "Hall A. Open".
        String title = infotainment.getTitle() == null ? "" : infotainment.getTitle();
        String text = infotainment.getText() == null ? "" : infotainment.getText();
        String spoken = Html.fromHtml(title + ". " + text, Html.FROM_HTML_MODE_LEGACY).toString();
        // QUEUE_FLUSH drops anything still queued. The element id is the utterance id, but the
        // progress callbacks ignore it and finish whatever element is current.
        tts.speak(spoken, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(infotainment.getId()));
        if (listener != null) listener.setPlaying(infotainment, true);
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void stop() {
        // finished still runs when nothing is speaking, so a marked element is always cleared.
        if (tts.isSpeaking()) tts.stop();
        finished();
    }

    public void shutdown() {
        stop();
        // Cleared so that later speak calls report an error instead of using the shut-down engine.
        ready = false;
        tts.shutdown();
    }

    private void finished() {
        Infotainment done = current;
        current = null;
        if (done != null) {
            done.setTtsPlaying(false);
            if (listener != null) listener.setPlaying(done, false);
        }
    }
}
