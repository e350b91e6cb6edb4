package de.talnolor.data.request;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import de.talnolor.utils.AppUtils;

public abstract class RequestJob<T> extends CancelableTask {

    /**
     * Fixed order: pre-execute, then result or error, then cancel, then post-execute. Each step
     * blocks until the UI thread has run it.
     */
    @Override
    public final void run() {
        dispatchPreExecute();
        // A job cancelled before it starts skips doRequest and onCancel, and only the pre-execute
        // and post-execute hooks run.
        if (!isCanceled()) {
            try {
                T result = doRequest();
                if (!this.isCanceled()) {
                    dispatchResult(result);
                }
            } catch (Exception e) {
                if (!this.isCanceled()) {
                    dispatchError(e);
                }
            }
            // This is reached when cancellation happened during doRequest, so onCancel replaces
            // the result or error callback.
            if (this.isCanceled()) {
                dispatchCancel();
            }
        }
        dispatchPostExecute();
    }

    @WorkerThread
    protected abstract T doRequest() throws Exception;

    @MainThread
    protected void onPreExecute(){

    }

    @MainThread
    protected void onResult(T result) {

    }

    @MainThread
    protected void onError(Exception error) {

    }

    @MainThread
    protected void onPostExecute() {

    }

    @MainThread
    protected void onCancel() {

    }

    private void dispatchCancel() {
        AppUtils.runOnUiThreadAndWait(new CancelDispatch(this));
    }

    private void dispatchPostExecute() {
        AppUtils.runOnUiThreadAndWait(new PostExecuteDispatch(this));
    }

    private void dispatchError(Exception e) {
        AppUtils.runOnUiThreadAndWait(new ErrorDispatch(this, e));
    }

    private void dispatchResult(T result) {
        AppUtils.runOnUiThreadAndWait(new ResultDispatch<>(this, result));
    }

    private void dispatchPreExecute() {
        AppUtils.runOnUiThreadAndWait(new PreExecuteDispatch(this));
    }

}
