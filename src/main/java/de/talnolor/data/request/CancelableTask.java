package de.talnolor.data.request;

/**
 * Base class for "cancelable" runnables.
 * 
 */
public abstract class CancelableTask implements Runnable {

    /**
     * Only cancel() sets this flag, and nothing in this class ever clears it again.
     */
    public volatile boolean canceled = false;

    public void cancel()
    {
        canceled = true;
    }

    /**
     * @return true, if cancel() was called
     */
    public boolean isCanceled()
    {
        return canceled;
    }
}
