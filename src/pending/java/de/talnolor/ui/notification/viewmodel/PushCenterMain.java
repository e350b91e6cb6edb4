/*
 * Starts a sync of push subscriptions on a new network session and reports its progress to a
 * UIHelper. Each refresh kills the session of the previous refresh before creating the next one.
 * RefreshCallbackListener maps the sync's start, error and completion callbacks one to one onto
 * UIHelper methods.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;

import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.notification.net.IPushCallbackListener;
import de.talnolor.notification.net.PushSyncFactory;
import de.talnolor.proguard.KeepViewModel;

@KeepViewModel
public class PushCenterMain {

    private UIHelper uiHelper;
    private Context context;
    private NetworkSession networkSession;

    public PushCenterMain(Context context, UIHelper uiHelper) {

        this.context = context;
        this.uiHelper = uiHelper;
    }

    public void refresh(boolean noTiming) {

        // Null only before the first refresh; afterwards the old session is killed, so this object
        // holds a single session at a time.
        if (networkSession != null) {
            networkSession.kill();
        }

        networkSession = NetworkSessionFactory.createNetworkSession(context);

        // noTiming is passed on unchanged to updateSubscriptions.
        PushSyncFactory.create(context, networkSession).updateSubscriptions(new RefreshCallbackListener(), noTiming);
    }

    class RefreshCallbackListener implements IPushCallbackListener {

        private RefreshCallbackListener() {}

        @Override
        public void onStart() {
            uiHelper.refreshStart();
        }

        @Override
        public void onError(String error) {
            uiHelper.refreshFailed(error);
        }

        @Override
        public void onComplete() {
            uiHelper.refreshCompleted();
        }
    }

    public interface UIHelper {

        void refreshStart();

        void refreshFailed(String errorMessage);

        void refreshCompleted();
    }
}
