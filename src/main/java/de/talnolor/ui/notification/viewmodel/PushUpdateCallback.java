/*
 * Receives the result of a push sync request and reacts only to the success callback, which posts
 * an empty event on AppEvents; the start and error callbacks do nothing.
 */
package de.talnolor.ui.notification.viewmodel;

import de.talnolor.app.AppEvents;
import de.talnolor.notification.net.RequestListener;

public class PushUpdateCallback implements RequestListener {

    private final PushUpdateListener listener;

    public PushUpdateCallback(PushUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        //no-op
    }

    @Override
    public void onSuccess2() {
        AppEvents.INSTANCE.postEmptyEvent();
    }

    @Override
    public void onError(CharSequence errorMessage) {
        //no-op
    }

}
