/*
 * Base for a push subscription client that runs subscribe, unsubscribe and subscription-list
 * requests on background threads and reports to a Callback. newInstance picks the concrete
 * subclass from configuration. Subclasses supply the two request methods and the list fetch. Each
 * public method starts a fresh thread with a runnable that receives this instance.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.PushException;
import de.talnolor.data.PushLineList;

import org.json.JSONException;

public abstract class PushLine {
    final Callback callback;
    final Object lock = new Object();
    protected final Context context;
    protected PushLineList pushLineList;

    protected PushLine(@NonNull Context context, @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static PushLine newInstance(@NonNull Context context, @NonNull Callback callback) {
        // isHCIPushEnabled on TalnolorConfig decides the subclass; with it off, CmiPushLine is
        // returned.
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            return new HciPushLine(context, callback);
        }
        return new CmiPushLine(context, callback);
    }

    protected abstract PushLineList fetchPushLineList() throws Exception;

    protected abstract int performSubscribeRequest(@NonNull String aboID, @Nullable String notificationMean)
            throws InternetException, PushException, JSONException;

    protected abstract int performUnsubscribeRequest(@NonNull String aboID)
            throws InternetException, PushException, JSONException;

    /**
     * Returns at once. Each call starts its own thread, so several subscribe, unsubscribe or load
     * calls may run at the same time and finish in any order.
     */
    public void subscribe(@NonNull String aboID, @Nullable String notificationMean) {
        new Thread(new SubscribeRunnable(this, aboID, notificationMean)).start();
    }

    public void unSubscribe(@NonNull String aboID) {
        new Thread(new UnsubscribeRunnable(this, aboID)).start();
    }

    public void loadSubscriptions(@Nullable String localPushToken) {
        new Thread(new LoadSubscriptionsRunnable(this, localPushToken)).start();
    }

    public interface Callback {
        void onError(@NonNull String error);

        void onSubscribed(@NonNull String id);

        void onUnsubscribed(@NonNull String id);

        void onSubscriptionsLoaded(@NonNull PushLineList list, @Nullable String localPushToken);
    }
}
