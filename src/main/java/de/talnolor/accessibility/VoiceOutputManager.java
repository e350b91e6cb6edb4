/*
 * Queues voice messages and speaks them one at a time through the platform text-to-speech engine,
 * using one shared instance that holds the application context. Construction can first run the
 * engine's data check through an activity result provider. The check result either starts the
 * engine, or offers installing the data and then starts it. playNext takes the head of a priority
 * queue, drops it if past its deadline or older than 20 seconds, and speaks it; each completion
 * callback then marks it announced and moves on. Destruction can wait until the queue drains, then
 * clears the shared instance and shuts the engine down.
 */
package de.talnolor.accessibility;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.OnActivityResultListener;
import de.talnolor.data.MyCalendar;

import java.util.HashMap;
import java.util.Locale;
import java.util.PriorityQueue;

public class VoiceOutputManager implements TextToSpeech.OnUtteranceCompletedListener {
    public static class OutputManagerDestroyedException extends RuntimeException {}

    @SuppressLint("StaticFieldLeak")
    private static VoiceOutputManager instance;
    /**
     * The class's simple name hash, masked to its low 8 bits (0..255), lets the result listener
     * pick out the check result among the provider's other results.
     */
    static final int checkRequestCode = VoiceOutputManager.class.getSimpleName().hashCode() & 0xFF;
    private TextToSpeech tts;
    /**
     * Set only by a successful engine init, so outputs added before that wait in the queue until
     * onInit calls playNext.
     */
    private boolean ready = false;
    /**
     * addOutput starts playback only while this is false, so adding during speech just enqueues.
     */
    private boolean speaking = false;
    private boolean destroyed = false;
    /**
     * Set by destroy(true) while outputs are queued; playNext completes the destruction once the
     * queue is empty.
     */
    private boolean destroyPending = false;
    private PriorityQueue<VoiceOutput> queue;
    private VoiceOutput currentOutput;
    private Context context;

    private VoiceOutputManager(@NonNull Context context, @Nullable ActivityResultProvider activityResultProvider) {
        this.context = context;
        this.queue = new PriorityQueue<>();
        checkTtsData(activityResultProvider);
    }

    /**
     * The arguments matter only when no instance exists; later calls return the existing one until
     * destroy clears it.
     */
    public static VoiceOutputManager getInstance(@NonNull Context context, @Nullable ActivityResultProvider activityResultProvider) {
        if (instance == null) {
            instance = new VoiceOutputManager(context.getApplicationContext(), activityResultProvider);
        }
        return instance;
    }

    /**
     * When not waiting, this flushes current speech, makes addOutput throw from now on, clears the
     * shared reference only if it still points here, and shuts the engine down.
     */
    public synchronized void destroy(boolean waitForQueue) {
        if (waitForQueue && !queue.isEmpty()) {
            destroyPending = true;
        } else {
            cancelAllOutput();
            destroyed = true;
            if (VoiceOutputManager.instance == this) {
                VoiceOutputManager.instance = null;
            }
            if (tts != null) {
                tts.shutdown();
            }
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The listener is registered before the check activity starts, so its result cannot arrive
     * unheard; with no provider or no handling activity, the engine starts at once.
     */
    private void checkTtsData(ActivityResultProvider activityResultProvider) {
        if (activityResultProvider == null) {
            initTts();
            return;
        }
        activityResultProvider.addOnActivityResultListener(new ActivityResultListener(this, activityResultProvider));

        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        try {
            activityResultProvider.startActivityForResult(checkIntent, checkRequestCode);
        } catch (ActivityNotFoundException ignored) {
            initTts();
        }
    }

    /**
     * The listener gets its engine only after construction, so onInit can shut down that exact
     * engine if the manager no longer has one.
     */
    void initTts() {
        if (tts != null) {
            tts.shutdown();
        }
        TtsInitListener listener = new TtsInitListener();
        tts = new TextToSpeech(context, listener);
        listener.setTts(tts);
    }

    /**
     * Request code 0 is ignored by ActivityResultListener, and the engine is started immediately
     * rather than after installation ends.
     */
    void installTtsData(ActivityResultProvider activityResultProvider) {
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        try {
            activityResultProvider.startActivityForResult(installIntent, 0);
        } catch (ActivityNotFoundException ignored) {
        }
        initTts();
    }

    /**
     * Returns false while no engine exists, for example after a failed init.
     */
    public boolean hasLanguage(Locale locale) {
        if (tts != null) {
            return isSuccess(tts.isLanguageAvailable(locale));
        }
        return false;
    }

    public boolean setLanguage(Locale locale) {
        if (tts != null) {
            return isSuccess(tts.setLanguage(locale));
        }
        return false;
    }

    /**
     * Also fires after repeatLastOutput speaks, so a repeat marks the output again and advances
     * the queue.
     */
    @Override
    public synchronized void onUtteranceCompleted(String string) {
        if (currentOutput != null) {
            currentOutput.setWasAnnounced(true);
        }
        playNext();
    }

    /**
     * Recursion skips stale outputs until one is spoken or the queue is empty; e.g. an output with
     * no deadline (-1) created 25,000 ms ago is skipped since 25,000 > 20,000.
     */
    private synchronized void playNext() {
        if (destroyPending && queue.isEmpty()) {
            destroyPending = false;
            destroy(false);
            return;
        }
        // Resetting speaking lets the next addOutput or onInit restart playback.
        if (queue.isEmpty() || !ready) {
            speaking = false;
            return;
        }
        speaking = true;
        VoiceOutput next = queue.poll();
        MyCalendar now = new MyCalendar();
        if (next.getDeadline() != -1 && next.getDeadline() < now.getTimeInMillisUTC()) {
            // deadline reached, skip outputs
            playNext();
            return;
        } else if (now.getTimeInMillisUTC() - next.getCreationTime() > 20000) {
            // output too old, skip it
            playNext();
            return;
        }

        currentOutput = next;
        if (tts != null) {
            speak(next.getMessage());
        }
    }

    private void speak(String message) {
        // QUEUE_FLUSH cuts off whatever the engine is still saying; the parameter map carries the
        // utterance id that completion callbacks require.
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, new SpeechCompletedListener(this));
    }

    /**
     * The queue orders outputs by VoiceOutput's natural ordering, not insertion order.
     */
    public synchronized void addOutput(VoiceOutput output) {
        if (destroyed) {
            throw new OutputManagerDestroyedException();
        }
        queue.add(output);
        if (!speaking) {
            playNext();
        }
    }

    public void repeatLastOutput() {
        if (currentOutput != null && tts != null) {
            speak(currentOutput.getMessage());
        }
    }

    public synchronized void cancelAllOutput() {
        queue.clear();
        if (tts != null) {
            // Flushing with 500 ms of silence stops the current utterance.
            tts.playSilence(500, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private boolean isSuccess(int returnCode) {
        // Missing-data and unsupported codes count as failure.
        return returnCode == TextToSpeech.LANG_AVAILABLE || returnCode == TextToSpeech.LANG_COUNTRY_AVAILABLE
                || returnCode == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
    }

    class TtsInitListener implements TextToSpeech.OnInitListener {
        TextToSpeech tts;

        @Override
        public void onInit(int i) {
            // If the manager has no engine when the callback arrives, only this listener's own
            // engine is shut down.
            if (VoiceOutputManager.this.tts == null) {
                if (tts != null) {
                    tts.shutdown();
                }
                return;
            }
            // -1 is TextToSpeech.ERROR; the engine is dropped so language queries return false.
            if (i == -1) {
                // Error initializing
                VoiceOutputManager.this.tts = null;
                VoiceOutputManager.this.ready = false;
            } else {
                VoiceOutputManager.this.ready = true;
                // The completion listener is set before the first playNext so that utterance's end
                // is reported.
                VoiceOutputManager.this.tts.setOnUtteranceCompletedListener(VoiceOutputManager.this);
                playNext();
            }
        }

        public void setTts(TextToSpeech tts) {
            this.tts = tts;
        }
    }

    /**
     * Takes the result of the TTS data check: with the data present the engine is started,
     * else the data installation is offered. It listens for one check only.
     */
    static class ActivityResultListener implements OnActivityResultListener {
        private final VoiceOutputManager manager;
        private final ActivityResultProvider provider;

        ActivityResultListener(VoiceOutputManager manager, ActivityResultProvider provider) {
            this.manager = manager;
            this.provider = provider;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other results, including the install request's code 0, are ignored and the listener
            // stays registered.
            if (requestCode != checkRequestCode) {
                return;
            }
            // Removed before acting so a repeated result is not handled twice.
            provider.removeOnActivityResultListener(this);
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                manager.initTts();
            } else {
                manager.installTtsData(provider);
            }
        }
    }

    /**
     * The speech parameters that give each output an utterance id, without which the engine
     * reports no completion to {@link #onUtteranceCompleted(String)}.
     */
    static class SpeechCompletedListener extends HashMap<String, String> {
        SpeechCompletedListener(VoiceOutputManager manager) {
            // The id is the manager's identity hash in hex, identical for every utterance.
            put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, Integer.toHexString(System.identityHashCode(manager)));
        }
    }
}
