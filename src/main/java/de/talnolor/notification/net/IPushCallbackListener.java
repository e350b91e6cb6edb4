/*
 * Callback interface for the start, completion and failure, with a message, of a push operation.
 */
package de.talnolor.notification.net;

public interface IPushCallbackListener {
    void onStart();
    void onComplete();
    void onError(String msg);
}
