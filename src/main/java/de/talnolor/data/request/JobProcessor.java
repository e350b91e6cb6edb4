package de.talnolor.data.request;

/**
 * In the shown implementations, execute cancels the previous job before taking the new one.
 */
public interface JobProcessor {

    /**
     * Executes and canceles all previous jobs
     */
    void execute(CancelableTask currentJob);

    /**
     * Cancels all jobs with this processor
     */
    void cancelAll();
}
