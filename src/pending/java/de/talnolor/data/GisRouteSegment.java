/*
 * Holds one route segment's geo points, an optional line style and an index-to-location map. The
 * style comes directly, from a connection section's overview style, or from a plain background
 * colour. Locations are set separately and looked up by index.
 */
package de.talnolor.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.data.generic.GenericStyledLine;

import java.util.List;
import java.util.Map;

/**
 * helper class used by GisRoute
 */
public class GisRouteSegment {
	
	private final List<GeoPoint> points;
	private StyledLine style;
	private Map<Integer, Location> locations;
	
	public GisRouteSegment(final List<GeoPoint> _points, @Nullable final StyledLine style) {
		this.points = _points;
		this.style = style;
	}

	public GisRouteSegment(final List<GeoPoint> _points, final ConSection s) {
		this.points = _points;
		style = new GenericStyledLine(s.getOverviewStyle());
	}

	public GisRouteSegment(final List<GeoPoint> _points, final int backgroundColor) {
		this.points = _points;
		GenericStyledLine line = new GenericStyledLine();
		line.setBackgroundColor(backgroundColor);
		this.style = line;
	}

	@NonNull
	public List<GeoPoint> getGisRoute() {
		return points;
	}

	@Nullable
	public StyledLine getStyle() {
		return style;
	}

	public void setStyle(@NonNull final StyledLine style) {
		this.style = style;
	}

	public Location getLocation(int locationIndex) {
		// Returns null for a missing map or for an index outside 0 to size-1, and the bound uses
		// the map's size, so in a map with 3 entries an entry keyed 5 is never returned.
		if(locations == null || locations.size() <= locationIndex || locationIndex < 0){
			return null;
		}
		return locations.get(locationIndex);
	}

	public void setLocations(Map<Integer, Location> locations) {
		this.locations = locations;
	}
}
