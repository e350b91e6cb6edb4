/*
 * Concrete singleton factory that picks a loader task from the runtime types of its arguments. HCI
 * connections, journeys and handles get HCI tasks, and PLN connections get PLN GIS tasks. Every
 * unmatched combination yields null, so callers must check the result before executing it. All
 * tasks share the Context stored when the singleton was first created.
 */
package de.talnolor.net;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.data.Connection;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.IVConSection;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.JourneyLoaderCallback;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.hci.HciConnection;
import de.talnolor.data.hci.HciJourney;
import de.talnolor.data.hci.HciJourneyHandle;
import de.talnolor.data.kernel.KernelJourneyConSection;
import de.talnolor.data.pln.PlnConnection;
import de.talnolor.data.pln.PlnJourneyConSection;
import de.talnolor.data.pln.PlnServiceProvider;
import de.talnolor.net.hci.HciGisLoaderTask;
import de.talnolor.net.hci.HciJourneyLoaderTask;
import de.talnolor.net.hci.HciStopSequenceLoaderTask;
import de.talnolor.net.pln.PlnIVGisLoaderTask;
import de.talnolor.net.pln.PlnJourneyGisLoaderTask;

public class TalnolorDataLoaderFactory extends DataLoaderTaskFactory {

    static private TalnolorDataLoaderFactory instance;
    private Context context;

    /**
     * The instance is created lazily on the first call. The Context passed then is kept in the
     * static instance, and ctx arguments on later calls are ignored.
     */
    public static TalnolorDataLoaderFactory getInstance(Context ctx) {
        if (instance == null) {
            instance = new TalnolorDataLoaderFactory(ctx);
        }
        return instance;
    }

    private TalnolorDataLoaderFactory(Context ctx) {
        this.context = ctx;
    }

    @Override
    public AsyncTask<Void, Void, Boolean> getGisLoaderTask(PlnServiceProvider serviceProvider,
                                                           Connection connSimple, int maxUpdateTime, GisRouteHolder routeHolder,
                                                           LoadDataCallback routeLoaderCallback) {
        // The checks run in order. An HCI connection always gets the HCI task. A PLN connection
        // also needs a non-null provider, and IVConSection is tested before Journey, so a holder
        // that is both gets the IV task.
        if (connSimple instanceof HciConnection) {
            return new HciGisLoaderTask(context, connSimple, maxUpdateTime, routeHolder,
                    routeLoaderCallback);
        } else if (connSimple instanceof PlnConnection && serviceProvider != null && routeHolder instanceof IVConSection) {
            return new PlnIVGisLoaderTask(context, serviceProvider, connSimple, maxUpdateTime, routeHolder, routeLoaderCallback);
        } else if (connSimple instanceof PlnConnection && serviceProvider != null && routeHolder instanceof Journey) {
            return new PlnJourneyGisLoaderTask(context, connSimple, maxUpdateTime, routeHolder, routeLoaderCallback);
        }
        // Reached for any other connection type, for a PLN connection with a null provider, or for
        // a holder that is neither an IVConSection nor a Journey.
        return null;
    }

    /**
     * True for the PLN and kernel journey con-section types, which are loaded with the HCI
     * stop-sequence task just like HCI journeys.
     */
    private boolean isConSection(Journey journey) {
        return journey instanceof PlnJourneyConSection ||
                journey instanceof KernelJourneyConSection;
    }

    @Override
    public AsyncTask<Void, Void, Boolean> getStopSequenceLoaderTask(boolean usePLN, Journey journey,
                                                                    LoadDataCallback loadDataCallback) {
        // The choice depends only on the journey's runtime type. A null journey fails every
        // instanceof test and falls through to null.
        if (journey instanceof HciJourney || isConSection(journey)) {
            return new HciStopSequenceLoaderTask(context, journey, loadDataCallback);
        }
        return null;
    }

    @Override
    public AsyncTask<Void, Void, Boolean> getJourneyLoaderTask(JourneyHandle journeyHandle,
                                                               JourneyLoaderCallback journeyLoaderCallback) {
        // Only HCI handles are supported; any other handle, or null, yields null.
        if (journeyHandle instanceof HciJourneyHandle) {
            return new HciJourneyLoaderTask(context, journeyHandle, journeyLoaderCallback);
        }
        return null;
    }

}
