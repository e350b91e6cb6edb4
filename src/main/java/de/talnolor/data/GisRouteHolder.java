/*
 * Contract for objects holding a GisRoute: get it, set it, check for it, or load it through a task
 * factory and callback.
 */
package de.talnolor.data;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.net.DataLoaderTaskFactory;

public interface GisRouteHolder {
	GisRoute getGisRoute();
	void setGisRoute(GisRoute gisRoute);
	void loadGisRoute(DataLoaderTaskFactory dataLoaderTaskFactory, LoadDataCallback loadDataCallback);
	boolean hasGisRoute();
}
