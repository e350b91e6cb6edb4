/*
 * Implements RequestListener with empty callbacks, so a push request can be sent when its start,
 * success and error outcomes are not needed.
 */
package de.talnolor.navigation;

import de.talnolor.notification.net.RequestListener;

public class EmptyPushCallback implements RequestListener {

    public final NavigationConnectionHelper helper;

    public EmptyPushCallback(NavigationConnectionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onSuccess2() {
        // do nothing
    }

    @Override
    public void onError(CharSequence errorMsg) {
        // do nothing
    }
}
