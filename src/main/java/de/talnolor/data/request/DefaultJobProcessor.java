/*
 * Starts every job on a new thread after cancelling the previous one; both methods are
 * synchronized so swapping currentJob is atomic.
 */
package de.talnolor.data.request;

public class DefaultJobProcessor implements JobProcessor {

    protected CancelableTask currentJob;

    public synchronized void execute(CancelableTask currentJob) {
        cancelAll();
        this.currentJob = currentJob;
        new Thread(this.currentJob).start();
    }

    public synchronized void cancelAll() {
        if (currentJob != null) {
            currentJob.cancel();
        }
        currentJob = null;
    }
}
