/*
 * Subscribes one or more push subscriptions on a background thread and saves each one under the id
 * the server returns. subscribeAbos stores the array and the listener, then starts a thread. Its
 * run subscribes and stores the subscriptions in array order and reports through
 * IPushCallbackListener.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.support.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.app.InternetException;
import de.talnolor.app.PushException;
import de.talnolor.data.PushAbo;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.utils.ErrorMessageFormatter;

import org.json.JSONException;

/**
 * Handles the subscribeAbo server request
 */
public class PushSubscribe implements Runnable {

    private Context context;
    private IPushCallbackListener listener;
    private PushAbo[] abos;
    private final NetworkSession networkSession;

    public PushSubscribe(Context context, NetworkSession networkSession) {
        this.context = context;
        this.networkSession = networkSession;
    }

    @Override
    public void run() {
        if (networkSession.isCanceled()) {
            return;
        }

        listener.onStart();

        try {
            // The first exception stops the loop. Subscriptions before it stay subscribed and
            // stored, later ones are not sent, and only onError is reported. For example, with
            // three subscriptions and a failure on the second, the first is stored and the third
            // is skipped.
            for (PushAbo loopAbo : abos) {
                subscribeAndStore(loopAbo);
            }
        } catch (PushException ex) {
            this.listener.onError(ex.getErrorMessage());
            return;
        } catch (InternetException ex) {
            this.listener.onError(ErrorMessageFormatter.formatErrorForOutput(context, ex));
            return;
        } catch (JSONException ex) {
            this.listener.onError(context.getString(R.string.haf_error_push_parse));
            return;
        } catch (Exception ex) {
            this.listener.onError(context.getString(de.talnolor.common.R.string.haf_error_push_unknown));
            return;
        }
        this.listener.onComplete();
    }

    private void subscribeAndStore(PushAbo loopAbo) throws InternetException, PushException, JSONException {
        // an abo with an id is not a navigation abo
        if (loopAbo.getAboId() != null) {
            loopAbo.setNavigationAbo(false);
        }

        String aboId = TalnolorSubscriptionRequest.subscribe(context, networkSession, loopAbo);
        // Stored only after the request has returned, keyed by the id from the server rather than
        // any id the subscription already carried.
        PushStorage.storePushAbo(context, aboId, loopAbo);
    }

    public void subscribeAbo(@NonNull PushAbo abo, @NonNull IPushCallbackListener listener) {
        subscribeAbos(new PushAbo[]{abo}, listener);
    }

    public void subscribeAbos(@NonNull PushAbo[] abos, @NonNull IPushCallbackListener listener) {
        this.abos = abos;
        this.listener = listener;
        new Thread(this).start();
    }
}
