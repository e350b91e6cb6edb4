package de.talnolor.data.request;

/**
 * General interface to be implemented in Listeners that handle results from Requests.
 * 
 */
public interface RequestCallback {

    /**
     * Called after a request has finished successful, or errornously
     * 
     * @param error An ErrorInfo Object detailing the error, or one with ErrorCode.NONE if successful.
     */
    void onResult(ErrorInfo error);

    /**
     * Called when a request is canceled.
     */
    void onCancel();

    /**
     * Called when the request processing has finished.
     */
    void onFinish();
}
