/*
 * Abstract factory that hands out background AsyncTasks for three kinds of load: GIS route data
 * for a connection, the stop sequence of a journey, and a journey resolved from its handle. Each
 * task reports back through the callback it is given.
 */
package de.talnolor.net;

import android.os.AsyncTask;

import de.talnolor.data.Connection;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.JourneyLoaderCallback;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.pln.PlnServiceProvider;

public abstract class DataLoaderTaskFactory {

	public abstract AsyncTask<Void, Void, Boolean> getGisLoaderTask(PlnServiceProvider provider, Connection connSimple,
			int maxtime, GisRouteHolder routeHolder, LoadDataCallback gisCallback);

	public abstract AsyncTask<Void, Void, Boolean> getStopSequenceLoaderTask(boolean usePLN, Journey2 journey,
			LoadDataCallback callback);

	public abstract AsyncTask<Void, Void, Boolean> getJourneyLoaderTask(JourneyHandle journeyHandle,
			JourneyLoaderCallback journeyLoaderCallback);

}
