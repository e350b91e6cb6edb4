/*
 * Sends a pause request for push subscriptions on a background thread and reports start, error or
 * completion to an IPushCallbackListener. The two public methods store the request options and the
 * listener in fields, then start a thread whose run sends them with the user id from
 * PushRegistrationHandler.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.support.annotation.NonNull;

import de.talnolor.app.InternetException;
import de.talnolor.app.PushException;
import de.talnolor.common.R;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.ErrorMessageFormatter;

/**
 * Handles the pauseSubscriptions server request
 */
public class PushPauseManager implements Runnable {

    private Context context;
    private IPushCallbackListener listener;
    private String date = "";
    private boolean pauseAll = false;
    private boolean pauseToday = false;
    private final NetworkSession networkSession;

    public PushPauseManager(Context context, NetworkSession networkSession) {
        this.context = context;
        this.networkSession = networkSession;
    }

    @Override
    public void run() {
        // A canceled session ends the run before onStart, so the listener gets no callback at all.
        if (networkSession.isCanceled()) {
            return;
        }

        listener.onStart();

        try {
            String userId = PushRegistrationHandler.getInstance().getUserId(context);
            TalnolorSubscriptionRequest.pauseSubscription(context, networkSession, userId, date, pauseAll, pauseToday);
        } catch (InternetException e) {
            listener.onError(ErrorMessageFormatter.formatErrorForOutput(context, e));
            return;
        } catch (PushException e) {
            listener.onError(e.getErrorMessage());
            return;
        } catch (Exception e) { // all other
            listener.onError(context.getString(R.string.haf_error_push_unknown));
            return;
        }
        listener.onComplete();
    }

    /**
     * Pauses without a date. pauseToday is cleared and date is reset to empty so that values from
     * an earlier pauseSubscriptionToday call are not sent.
     */
    public void pauseSubscriptions(boolean pauseAll, @NonNull IPushCallbackListener listener) {
        this.pauseAll = pauseAll;
        this.pauseToday = false;
        this.listener = listener;
        this.date = "";
        new Thread(this).start();
    }

    public void pauseSubscriptionToday(boolean pauseAll, String date, @NonNull IPushCallbackListener listener) {
        this.pauseAll = pauseAll;
        this.pauseToday = true;
        this.listener = listener;
        this.date = date;
        new Thread(this).start();
    }
}
