package de.talnolor.data.request;

/**
 * Jobs from every such processor share one worker thread and run one after another.
 */
public class KernelJobProcessor extends DefaultJobProcessor {

    public synchronized void execute(CancelableTask currentJob) {
        // The previous job is cancelled but stays in the queue. Its run still gets called when its
        // turn comes.
        cancelAll();
        this.currentJob = currentJob;
        // Use Kernel Work Queue so that only one Thread of job is active at the time
        KernelWorkQueue.getInstance().execute(this.currentJob);
    }
}
