/*
 * Starts one looper thread when the class loads; storeHistory queues tasks on its handler, which
 * runs them one at a time in posting order.
 */
package de.talnolor.data.history;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs history storage tasks on a background daemon thread.
 */

public class HistoryStorageThread {
    public static final HandlerThread historyThread;
    public static Handler handler;
    static {
        historyThread = new HandlerThread("historyDemon");
        // A daemon thread does not keep the process alive on exit.
        historyThread.setDaemon(true);

        historyThread.start();

        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to a live queue.
        handler = new Handler(historyThread.getLooper());
    }

    public static void storeHistory(Runnable s) {
        handler.post(s);
    }
}
