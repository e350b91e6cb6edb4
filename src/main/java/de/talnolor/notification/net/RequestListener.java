/*
 * Callbacks for PushSync calls: start, success, and error with a message.
 */
package de.talnolor.notification.net;

public interface RequestListener {

    void onStart();
    
    void onSuccess2();

    void onError(CharSequence message);
}
