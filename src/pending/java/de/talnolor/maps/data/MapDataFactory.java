/*
 * Static entry points that create the MapData subclass matching each kind of content, call
 * prepare() on it and return what prepare() returns. The two-argument connection variant falls
 * back to the general connection map, and event lists reuse the mobility path after their
 * locations are turned into markers.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.data.Connection;
import de.talnolor.data.EventList;
import de.talnolor.data.IVConSection;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.NetworkGraph;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLoadingCallback;
import de.talnolor.utils.LocationResourceProvider;

import java.util.List;
import java.util.Vector;

public class MapDataFactory {
	/**
	 * Passes isIndoorWalk as false, so a ConnectionMapData is always built.
	 */
	public static MapData getConnectionMapData(Context context, Connection connection, MapLoadingCallback mapLoadingCallback) {
		return getConnectionMapData(context, connection, false, mapLoadingCallback);
	}

	public static MapData getConnectionMapData(Context context, Connection connection, boolean isIndoorWalk, MapLoadingCallback mapLoadingCallback) {
		// The same connection gives an indoor walk map instead of the general connection map when
		// the flag is set.
		if(isIndoorWalk) {
			return new IndoorWalkMapData(context, connection, mapLoadingCallback).prepare();
		} else {
			return new ConnectionMapData(context, connection, mapLoadingCallback).prepare();
		}
	}

	/**
	 * fillOtherStops is passed through unchanged to JourneyMapData.
	 */
	public static MapData getJourneyMapData(Context context, Journey journey, MapLoadingCallback mapLoadingCallback, boolean fillOtherStops) {
		return new JourneyMapData(context, journey, mapLoadingCallback, fillOtherStops).prepare();
	}

	public static MapData getNetworkGraphMapData(Context context, NetworkGraph graph, MapLoadingCallback mapLoadingCallback) {
		return new NetworkGraphMapData(context, graph, mapLoadingCallback).prepare();
	}

	public static MapData getMobilityMapData(Context context, Vector<LocationParams> locationParamsVector, MapLoadingCallback mapLoadingCallback) {
		return new MobilityMapData(context, locationParamsVector, mapLoadingCallback).prepare();
	}

	public static MapData getLocationMapData(Context context, Location location, LocationParamsType paramsType, MapLoadingCallback mapLoadingCallback) {
		return new LocationMapData(context, location, paramsType, mapLoadingCallback).prepare();
	}

	public static MapData getTakeMeThereMapData(Context context, List<TakeMeThereItem> locs, MapLoadingCallback mapLoadingCallback) {
		return new TakeMeThereMapData(context, locs, mapLoadingCallback).prepare();
	}

	public static MapData getIVConSectionMapData(Context applicationContext, IVConSection conSection, MapLoadingCallback callback) {
		return new IVConSectionMapData(applicationContext, conSection, callback).prepare();
	}

	/**
	 * Builds one NORMAL marker for each event location from that location's own map bitmap, then
	 * reuses the mobility path, so events appear as plain location markers. An event list with no
	 * locations gives an empty marker vector.
	 */
	public static MapData getEventsMapData(Context applicationContext, EventList events, MapLoadingCallback callback) {
		Vector<LocationParams> locations = new Vector<>();
		for (Location location : events.getLocations()) {
			Bitmap markerBitmap = new LocationResourceProvider(applicationContext, location).getMapBitmap(14.5f);
			locations.add(new LocationParams(location, markerBitmap, LocationParamsType.NORMAL));
		}
		return getMobilityMapData(applicationContext, locations, callback);
	}
}
