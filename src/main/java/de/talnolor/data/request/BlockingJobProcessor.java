/*
 * Runs each job on the caller's thread: execute cancels the previous job, then runs the new one to
 * completion before returning; a null job only cancels.
 */
package de.talnolor.data.request;

import androidx.annotation.Nullable;

public class BlockingJobProcessor implements JobProcessor {

    @Nullable
    protected CancelableTask currentJob;

    @Override
    public void execute(CancelableTask currentJob) {
        cancelAll();
        this.currentJob = currentJob;
        if (this.currentJob != null) {
            this.currentJob.run();
        }
    }

    public void cancelAll() {
        if (currentJob != null) {
            currentJob.cancel();
        }
        currentJob = null;
    }
}
