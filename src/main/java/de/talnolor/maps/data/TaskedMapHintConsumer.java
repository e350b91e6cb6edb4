/*
 * Consumes tasked map hints one at a time: for each hint it shows the message, runs the hint's
 * task on a thread, blocks until the task ends and then hides the message. A network session
 * created per hint can cancel the task before it starts. The session is killed when starting,
 * joining or waiting throws.
 */
package de.talnolor.maps.data;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.view.MapHintViewManager;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;

import java.util.concurrent.BlockingQueue;

public class TaskedMapHintConsumer extends MapHintConsumer<TaskedMapHint> {

    private Context context;

    public TaskedMapHintConsumer(Context context, TalnolorDataTypes.MapHintType mapHintType, BlockingQueue<TaskedMapHint> queue, @NonNull MapHintViewManager viewManager) {
        super(queue, new TaskedMapHint(mapHintType, "", new NoOpTask()), viewManager);

        this.context = context.getApplicationContext();
    }

    @Override
    protected void consumeData(TaskedMapHint data) {
        long startTime = System.currentTimeMillis();
        Thread job;
        // A task that is itself a Thread is started directly; any other Runnable is wrapped in a
        // new thread.
        if (data.getBackgroundTask() instanceof Thread) {
            job = (Thread) data.getBackgroundTask();
        } else {
            job = new Thread(data.getBackgroundTask());
        }

        if (job.isInterrupted()) {
            return;
        }
        showLoadingIndicator(data.getMessage());

        NetworkSession session = NetworkSessionFactory.createNetworkSession(context);
        try {

            if (session.isCanceled()) {
                hideLoadingIndicator();
                return;
            }
            job.start();
            job.join();

            long elapsedTime = System.currentTimeMillis() - startTime;

            // Keeps the indicator up for at least one second from the start: a task that ends
            // after 300 ms adds a 700 ms sleep.
            if (elapsedTime < 1000) {
                Thread.sleep(1000 - elapsedTime);
            }
        } catch (Exception e) {
            session.kill();
        }

        hideLoadingIndicator();
    }

    /**
     * The task of the consumer's idle hint (empty message): there is nothing to do while it is
     * shown.
     */
    private static class NoOpTask implements Runnable {
        @Override
        public void run() {
            // nothing to run for the idle hint
        }
    }
}
