/*
 * Callbacks for one request: raw data arrives on a worker thread, while completion, cancellation,
 * internet failures and request errors arrive on the main thread.
 */
package de.talnolor.data.request;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import de.talnolor.app.InternetException;

public interface TalnolorRequestCallback {
    @WorkerThread
    void onRawData(byte[] data);

    @MainThread
    void onRequestComplete();

    @MainThread
    void onCancel();
    @MainThread
    void onInternetException(InternetException e);

    @MainThread
    void onError(RequestError e);
}
