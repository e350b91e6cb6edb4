/*
 * Abstract RequestJob that creates its NetworkSession from the Context at construction. Cancelling
 * kills that session first, then runs the superclass cancel.
 */
package de.talnolor.data.request;

import android.content.Context;

import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;

/**
 * RequestJob that can execute Online Transfer
 */
public abstract class OnlineRequestJob<T> extends RequestJob<T> {
    protected NetworkSession networkSession;

    public OnlineRequestJob(Context context) {
        networkSession = NetworkSessionFactory.createNetworkSession(context);
    }

    @Override
    public void cancel() {
        networkSession.kill();
        super.cancel();

    }
}
