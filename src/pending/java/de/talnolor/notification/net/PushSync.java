/*
 * Base for syncing locally kept push subscriptions with the server. Each public final method
 * starts a new thread with a runnable that receives this instance. Subclasses supply syncing all
 * subscriptions or a single one, both marked to run on a worker thread, plus deleting the user.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.MyCalendar;
import de.talnolor.net.NetworkSession;
import de.talnolor.storage.StorageFactory;

public abstract class PushSync {

    static final Object lock = new Object();
    protected NetworkSession networkSession;
    protected Context context;

    PushSync(@NonNull Context context, @NonNull NetworkSession networkSession) {
        this.context = context;
        this.networkSession = networkSession;
    }

    public final void updateSubscriptions(@NonNull IPushCallbackListener listener, boolean syncRepeating) {
        new Thread(new UpdateSubscriptionsRunnable(this, syncRepeating, listener)).start();
    }

    public final void updateSubscription(@NonNull String aboId, @NonNull IPushCallbackListener listener) {
        new Thread(new UpdateSubscriptionRunnable(this, listener, aboId)).start();
    }

    public final void deleteSubscription(@NonNull String aboId, @NonNull IPushCallbackListener listener) {
        new Thread(new DeleteSubscriptionRunnable(this, listener, aboId)).start();
    }

    @WorkerThread
    protected abstract void syncAllAbos() throws Exception;

    @WorkerThread
    protected abstract void syncSingleAbo(@NonNull String aboId) throws Exception;

    public abstract void deleteUser(@NonNull IPushCallbackListener listener);

    // Sync is due only if PUSH_AUTO_SYNC_MIN_TIME seconds have passed since the last recorded sync
    private boolean isSyncDue() {
        final String PREF_LAST_SYNC_TIMESTAMP = "pushSyncLastTimestamp";

        String lastTimestamp = StorageFactory.getMap("pushSyncMap").get(PREF_LAST_SYNC_TIMESTAMP);
        boolean syncDue = true;
        // For example, with the default of 60 seconds the limit is 60000 ms. A gap of 30000 ms
        // since the last sync is not due, exactly 60000 ms is still not due because of the <=
        // check, and 60001 ms is due.
        int min_time = SimpleConfig.getInstance().getInt("PUSH_AUTO_SYNC_MIN_TIME", 60);
        try {
            Long curTimestamp = Long.valueOf(lastTimestamp);
            Long msSinceLastCheck = new MyCalendar().getTimeInMillis() - curTimestamp;
            if (msSinceLastCheck <= (min_time * 1000)) {
                syncDue = false;
            }
        } catch (NumberFormatException ex) {
            // lastTimestamp is not a number (null or broken) - sync so we can start over
            syncDue = true;
        }
        return syncDue;
    }

    private void recordSyncTimestamp() {
        // This key must stay equal to the one read in isSyncDue. The time is stored as a decimal
        // string of MyCalendar milliseconds so that Long.valueOf there can parse it back.
        final String PREF_LAST_SYNC_TIMESTAMP = "pushSyncLastTimestamp";

        Long curTimestamp = new MyCalendar().getTimeInMillis();
        StorageFactory.getMap("pushSyncMap").put(PREF_LAST_SYNC_TIMESTAMP, String.valueOf(curTimestamp));
    }
}
