/*
 * Makes sure every route holder has its GIS route loaded, then reports completion once. run starts
 * a load for each holder still without a route, passing itself as the callback, and blocks on a
 * shared lock until the done counter reaches the total. Both callback methods count one finished
 * load each, so failed loads also count as finished, and the outer callback only ever receives
 * onLoadingComplete.
 */
package de.talnolor.maps.data;

import android.content.Context;

import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.net.TalnolorDataLoaderFactory;

import java.util.Vector;

public class RealgraphJob implements LoadDataCallback, Runnable {

    private Context context;

    private LoadDataCallback callback;

    private Vector<GisRouteHolder> routes;

    private int total;
    private int done;
    private final Object lock;

    public RealgraphJob(Context context, Vector<GisRouteHolder> routes, LoadDataCallback callback) {
        this.context = context;
        this.routes = routes;
        this.callback = callback;

        lock = new Object();
    }

    @Override
    public void onLoadingError(RequestError error) {
        synchronized (lock) {
            done++;

            if (done == total) {
                lock.notify();
            }
        }
    }

    @Override
    public void onLoadingComplete() {
        synchronized (lock) {
            done++;

            if (done == total) {
                lock.notify();
            }
        }
    }

    @Override
    public void run() {
        if (routes == null || routes.size() == 0) {
            if (callback != null) {
                callback.onLoadingComplete();
            }

            return;
        }

        // The total is set before any load starts, so every callback compares against the final
        // count.
        total = routes.size();
        // Load GisRoutes if not already loaded...
        for (GisRouteHolder holder : routes) {
            if (!holder.hasGisRoute()) {
                holder.loadGisRoute(TalnolorDataLoaderFactory.getInstance(context), this);
            } else {
                synchronized (lock) {
                    done++;
                }
            }
        }

        synchronized (lock) {
            // Checking and waiting under the same lock means that loads finishing before this
            // point have already raised done to total, so the wait is skipped; an interrupt also
            // ends the wait.
            if (done < total) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        if (callback != null) {
            callback.onLoadingComplete();
        }
    }
}
