package de.talnolor.maps.data;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import android.util.Log;

import de.talnolor.maps.view.MapHintViewManager;

import java.util.concurrent.BlockingQueue;

/**
 * Abstract Base Class for all Map Hint Consumers.
 *
 * This class helps managing a producer-consumer-queue for generic data.
 * After calling `start()`, an instance of this class runs its own background thread
 * in which all data will be consumed as it gets added to the queue.
 *
 * Subclasses have to implement `consumeData()` for consuming single data packets,
 * since this method will be called on every element gotten from the queue by the consumer.
 *
 * @param <T> type of data the consumer works on
 */
public abstract class MapHintConsumer<T extends MapHint> implements Runnable {

    protected static final long DEFAULT_NOTIFICATION_TIME = 1500;
    protected static final long MIN_NOTIFICATION_TIME = 1000;

    private BlockingQueue<T> queue;
    private Thread thread;
    /**
     * Compared by identity in run(), so only this exact instance stops the loop, not an equal
     * hint.
     */
    private final T terminator;
    private final MapHintViewManager viewManager;

    /**
     * Constructor
     *
     * @param queue       the queue to consume data from
     * @param terminator  An object placed on the queue to signal a termination condition.
     * @param viewManager Used for displaying `MapHint`s.
     */
    public MapHintConsumer(BlockingQueue<T> queue,
                           @NonNull T terminator,
                           @NonNull MapHintViewManager viewManager) {
        // Created but not started here; start() may be called only once, since Thread.start()
        // throws on a second call.
        this.thread = new Thread(this, "MapHintThread");
        this.queue = queue;
        this.viewManager = viewManager;
        this.terminator = terminator;
    }

    @Override
    public void run() {
        while (true) {
            try {
                T data = queue.take();
                if (data == terminator) {
                    return;
                }
                consumeData(data);
            } catch (Exception e) {
                Log.e("MapHintConsumer", e.getMessage(), e);
            }
        }
    }

    public void start() {
        this.thread.start();
    }

    /**
     * Stops the consumer and frees resources.
     * This method must be called from the UI thread.
     */
    @UiThread
    public void finish() {
        // The terminator is queued before the interrupt, so the woken thread still finds it, after
        // any hints already queued ahead of it.
        queue.add(terminator);
        if (!(thread.isInterrupted() || !thread.isAlive())) {
            thread.interrupt();
        }
        viewManager.cleanup();
    }

    protected void showLoadingIndicator(final String messageKey) {
        viewManager.showLoadingIndicator(messageKey);
    }

    protected void hideLoadingIndicator() {
        viewManager.hideLoadingIndicator();
    }

    /**
     * consumeData is called for every data packet gotten from the queue and should process this
     * data packet e.g. by displaying notes.
     *
     * @param data queued data packet
     */
    protected abstract void consumeData(T data);
}
