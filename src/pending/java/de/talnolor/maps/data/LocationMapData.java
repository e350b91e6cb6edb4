/*
 * Map data showing a single location marker and no lines. The marker depends on the params type:
 * START and DESTINATION use fixed drawables, and every other type uses the location's own map
 * bitmap, all scaled to defaultMarkerDiameter.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLoadingCallback;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.LocationResourceProvider;

import java.util.Vector;

public class LocationMapData extends MapData {

	private Location location;
	private LocationParamsType paramsType;

	LocationMapData(Context context, Location location, LocationParamsType paramsType, MapLoadingCallback mapLoadingCallback) {
		super(context, mapLoadingCallback);
		this.location = location;
		this.paramsType = paramsType;
	}

	@Override
	protected void prepareData() {
		// Both collections are replaced, so anything present before is dropped; the line list
		// stays empty.
		mapLines = new Vector<>();
		locations = new Vector<>();
		LocationParams locationParams = new LocationParams(location, createMarkerBitmap(), paramsType);
		locations.add(locationParams);
	}

	private Bitmap createMarkerBitmap() {

		// The switch reads paramsType directly, so a null type set by the constructor would raise
		// an exception here.
		switch (paramsType) {
			case START:
				return ImageUtils.createScaledBitmap(context, R.drawable.haf_location_start, defaultMarkerDiameter);
			case DESTINATION:
				return ImageUtils.createScaledBitmap(context, R.drawable.haf_location_target, defaultMarkerDiameter);
			default:
				return ImageUtils.createScaledBitmap(context, new LocationResourceProvider(context, location).getMapBitmap(14.5f), defaultMarkerDiameter);
		}
	}
}
