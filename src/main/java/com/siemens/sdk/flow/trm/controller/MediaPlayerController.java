/*
 * Keeps at most one MediaPlayer: play releases any previous one, builds a new one, marks the
 * element and prepares the audio asynchronously. Playback starts in the prepared callback.
 * Completion, stop, release and errors all end in finished(), which reports each element's end
 * once. Errors also show the listener's error dialog. The listener may be null, and every call to
 * it checks for that.
 */
package com.siemens.sdk.flow.trm.controller;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

import java.io.IOException;

/**
 * Plays the audio file (audioRef) of a content element, one at a time.
 */
public class MediaPlayerController {

    private MediaPlayer player;
    private MediaStatusListener listener;
    private Infotainment current;

    public void setListener(MediaStatusListener listener) {
        this.listener = listener;
    }

    public void play(Infotainment infotainment) {
        // Releasing first gives the previous element its stop notification before the new one is
        // marked as playing.
        release();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        current = infotainment;
        infotainment.setAudioPlaying(true);
        if (listener != null) listener.setPlaying(infotainment, true);
        // prepareAsync returns at once; sound starts only when this callback fires.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> finished());
        player.setOnErrorListener((mp, what, extra) -> {
            failed();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(infotainment.getAudioRef());
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            failed();
        }
    }

    /**
     * True from play until the element finishes or fails, including while the audio is still
     * preparing.
     */
    public boolean isPlaying() {
        return player != null && current != null;
    }

    public void stop() {
        if (player != null) {
            // reset stops playback but keeps the native player; only release() frees it.
            player.reset();
        }
        finished();
    }

    public void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void failed() {
        stop();
        if (listener != null) listener.showErrorDialog();
    }

    /**
     * current is cleared before anything is notified, so a second call (for example stop after
     * completion) finds null and reports nothing.
     */
    private void finished() {
        Infotainment done = current;
        current = null;
        if (done != null) {
            done.setAudioPlaying(false);
            if (listener != null) listener.setPlaying(done, false);
        }
    }
}
