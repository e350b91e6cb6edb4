/*
 * Runs one request as a cancelable task: run calls doRequest on the calling thread and passes each
 * step to an overridable hook on the UI thread through AppUtils.runOnUiThreadAndWait. onPreExecute
 * and onPostExecute are always dispatched. onResult or onError follows doRequest only if the task
 * was not canceled in the meantime, and onCancel only if it was.
 */
package de.talnolor.data.request;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import de.talnolor.utils.AppUtils;

public abstract class RequestJob<T> extends CancelableTask {

    @Override
    public final void run() {
        dispatchPreExecute();
        // A task canceled before this check skips doRequest and onCancel and dispatches only the
        // pre- and post-execute hooks.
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
        AppUtils.runOnUiThreadAndWait(this::onCancel);
    }

    private void dispatchPostExecute() {
        AppUtils.runOnUiThreadAndWait(this::onPostExecute);
    }

    private void dispatchError(Exception e) {
        AppUtils.runOnUiThreadAndWait(() -> onError(e));
    }

    private void dispatchResult(T result) {
        AppUtils.runOnUiThreadAndWait(() -> onResult(result));
    }

    private void dispatchPreExecute() {
        AppUtils.runOnUiThreadAndWait(this::onPreExecute);
    }

}
