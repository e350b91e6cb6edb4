package de.talnolor.data;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * compile empty gis route with maybe more than 1 route segments
 * <ol>
 * <li>addRouteSegment(segment 1)</li>
 * <li>addRouteSegment(segment 2)</li>
 * <li>setCoordinateSystem(...)</li>
 * <li>setLayer(...)</li>
 * <li>final GisRoute route = create()</li>
 * </ol>
 */
public final class GisRoute {
	
	/**
	 * Never contains null, since Builder.addRouteSegment skips null segments.
	 */
	@NonNull
	private final List<GisRouteSegment> segments;
	private final String coordinateSystem;
	private final String layer;
    private final FloorInfo floorInfo;
	private final Vector<Pair<String, String>> alternativeRepresentations;

	private GisRoute(final Builder builder) {
		// The builder's list is shared, so segments added after create also show up in this route.
		this.segments = builder.routeSegments;
		this.coordinateSystem = builder.coordinateSystem;
		this.layer = builder.layer;
		this.floorInfo = new FloorInfo(builder.alternatives);
		this.alternativeRepresentations = builder.alternativeRepresentations;
	}
	
	/**
	 * Returns a copy; changes to it do not touch the route.
	 */
	public Vector<GisRouteSegment> getSegments() {
		return new Vector<>(segments);
	}
	
	public String getCoordinateSystem() {
		return coordinateSystem;
	}
	
	public String getLayer() {
		return layer;
	}
	
	/**
	 * flattens the segments together in one vector
	 *
	 * @return all points of this route
	 */
	public Vector<GeoPoint> getAllPoints(){
		// Concatenates in segment order without removing shared end points, so segments of 3 and 2
		// points give 5 points.
		final Vector<GeoPoint> allPoints = new Vector<>();
		for(final GisRouteSegment gisRouteSegment : getSegments()){
			allPoints.addAll(gisRouteSegment.getPoints());
		}
		return allPoints;
	}

	public FloorInfo getFloorInfo() {
		return floorInfo;
	}

	/**
	 * The type and text pairs added to the builder, in the order they were added.
	 */
	public Vector<Pair<String, String>> getAlternativeRepresentations() {
		return new Vector<>(alternativeRepresentations);
	}

	/**
	 * Configure with the add and set methods, then call create; each method returns this for
	 * chaining.
	 */
	public static class Builder {

		private List<GisRouteSegment> routeSegments = new ArrayList<>();
		private String coordinateSystem;
		private String layer;
		private Vector<Pair<String, String>> alternativeRepresentations = new Vector<>();
		private List<DataGraph> alternatives;

		/**
		 * Null segments are ignored rather than stored.
		 */
		public Builder addRouteSegment(final GisRouteSegment _routeSegment){
			if (_routeSegment!=null) {
				this.routeSegments.add(_routeSegment);
			}
			return this;
		}
		
		public Builder setCoordinateSystem(final String _coordinateSystem){
			this.coordinateSystem = _coordinateSystem;
			return this;
		}
		
		public Builder setLayer(final String _layer){
			this.layer = _layer;
			return this;
		}
		
		/**
		 * Adds an alternative representation if both type and text are non-empty.
		 *
		 * @return this Builder
		 */
		public Builder addAlternativeRepresentation(final String alternativesType, final String alternativesText) {
			if (!TextUtils.isEmpty(alternativesType) && !TextUtils.isEmpty(alternativesText)) {
				alternativeRepresentations.add(new Pair<>(alternativesType, alternativesText));
			}
			return this;
		}
		
		public GisRoute create(){
			return new GisRoute(this);
		}

		public Builder setAlternatives(List<DataGraph> alternatives) {
			this.alternatives = alternatives;
			return this;
		}

		public List<DataGraph> getAlternatives() {
			return alternatives;
		}
	}
}
