package de.talnolor.net;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import de.talnolor.app.InternetException;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.location.LocationRequestListener;

/**
 * Hands the outcome of a request run on a worker thread to its callback on the main thread, as
 * TalnolorRequestCallback expects. On the main thread the callback is called at once.
 */
public final class RequestCallbackMainThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RequestCallbackMainThreadHelper() {
    }

    public static void onRequestComplete(final TalnolorRequestCallback callback) {
        post(callback::onRequestComplete);
    }

    public static void onCancel(final TalnolorRequestCallback callback) {
        post(callback::onCancel);
    }

    public static void onInternetException(final TalnolorRequestCallback callback, final InternetException e) {
        post(() -> callback.onInternetException(e));
    }

    public static void onError(final TalnolorRequestCallback callback, final RequestError error) {
        post(() -> callback.onError(error));
    }

    public static void onResult(final LocationRequestListener listener, final List<Location> locations) {
        post(() -> listener.onResult(locations));
    }

    private static void post(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
