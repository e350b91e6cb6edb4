/*
 * Builds TalnolorConnectionRequestParams for an alternatives search for a push subscription and
 * delivers them through a Callback. A config switch picks the source. With it on, repeating
 * subscriptions reload their connection through PushConnectionReloader, and others use the stored
 * connection. With it off, the subscription's own request params are copied. The direct paths set
 * the date to the subscription's nearest connection start and call back at once.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.notification.net.PushConnectionReloader;

public class PushAboActions {

    public static void createAlternativeRequestParams(@NonNull Context context, @NonNull PushAbo abo, @NonNull Callback callback) {

        if (MainConfig.getInstance().isPushAlternativesUseSot()) {

            // Only in this branch does the result depend on ReloadedConnectionCallback, so when
            // the callback runs is up to the reloader.
            if (abo.isRepetitionSet()) {
                reloadConnectionParams(context, abo, callback);
            } else {
                createParamsFromConnection(abo, abo.getConnection(), callback);
            }

        } else {
            createParamsFromAbo(abo, callback);
        }
    }

    private static void reloadConnectionParams(Context context, PushAbo abo, Callback callback) {
        new PushConnectionReloader(context, abo).restoreConnection(new ReloadedConnectionCallback(abo, callback));
    }

    static void createParamsFromConnection(PushAbo abo, Connection connection, Callback callback) {
        TalnolorConnectionRequestParams params =
                TalnolorConnectionRequestParams.getAlternativesSearchParams(abo.getReqParams(), connection);
        // The nearest start is computed from a fresh MyCalendar created on each call.
        params.setDate(abo.getNearestConnectionStart(new MyCalendar()));
        callback.onResult(params);
    }

    static void createParamsFromAbo(PushAbo abo, Callback callback) {
        TalnolorConnectionRequestParams params = new TalnolorConnectionRequestParams(abo.getReqParams());
        params.setDate(abo.getNearestConnectionStart(new MyCalendar()));
        callback.onResult(params);
    }

    public interface Callback {

        void onResult(@NonNull TalnolorConnectionRequestParams params);
    }
}
