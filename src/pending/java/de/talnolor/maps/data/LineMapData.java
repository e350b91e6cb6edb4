/*
 * Base for map data drawn as polylines, run through three preparation steps: prePrepareData sets
 * up the route background colour and the paints used for markers, prepareData asks the subclass
 * for its lines and for the route holders whose geometry still has to be loaded, and
 * postPrepareData starts a RealgraphJob for those holders. The helpers turn connection sections
 * and journeys into MapLines in two ways: from their GIS route segments, merging contiguous
 * segments that share a style, or as straight lines through their stops. It also draws the bitmaps
 * for start and stopover markers.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.generic.GenericStyledLine;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapLoadingCallback;
import de.talnolor.maps.marker.MapPolyline;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Either a basic map with straight lines between stops or complicated Multi-Line where every line can have another color and style(dotted, solid, ...)
 */
public abstract class LineMapData extends MapData {

	private Vector<GisRouteHolder> gisRouteHolders;
	private int routeBackgroundColor;
	private Paint fillPaint;
	private Paint outlinePaint;
	private Paint bitmapPaint;
	private float outlineWidth;

	LineMapData(Context context, MapLoadingCallback mapLoadingCallback) {
		super(context, mapLoadingCallback);
	}

	@Override
	protected void prePrepareData() {
		super.prePrepareData();
		// The colour and paints set here are used later by resolveLineBackground and
		// createStopoverMarkerBitmap, so both depend on this step having run.
		routeBackgroundColor = ContextCompat.getColor(context, R.color.haf_map_route_background);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlineWidth = context.getResources().getDimension(R.dimen.haf_map_marker_stopover_outline);
		outlinePaint.setStrokeWidth(outlineWidth);
		outlinePaint.setStyle(Paint.Style.STROKE);

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void prepareData() {
		mapLines = createMapLines();
		// Both abstract methods must return non-null vectors; startLoadingRealgraphs accepts a
		// null or empty holder vector and then does nothing.
		gisRouteHolders = collectSectionsForGisLoad();
	}

	@Override
	protected void postPrepareData() {
		super.postPrepareData();
		startLoadingRealgraphs();
	}

	protected void startLoadingRealgraphs() {
		// Without a loading callback or with nothing to load, the loading state is not changed and
		// no job is started.
		if (getMapLoadingCallback() != null && gisRouteHolders != null && gisRouteHolders.size() > 0) {
			setLoadingState(LoadingState.LOADING);
			getMapLoadingCallback().startLoadingIndicator(R.string.haf_map_notification_loading, new RealgraphJob(context, gisRouteHolders, this));
		}
	}

	void addConSectionLines(ConSection conSection, Vector<MapLine> lineList) {
		// Segments without a style first get one built from the section's detail line type; this
		// changes the segments in the section's own route. Giving unstyled neighbours the same
		// style lets mergeSegments join them.
		fillMissingSegmentStyles(StyledLineResourceProvider.forDetails(context, conSection), conSection.getDetailStyle().getLineType(), conSection.getGisRoute().getSegments());
		addSegmentLines(conSection.getGisRoute().getSegments(), lineList);
	}

	void addJourneyLines(Journey journey, Vector<MapLine> lineList) {
		// Unstyled journey segments always get a solid line type, since a journey carries no
		// detail style here.
		fillMissingSegmentStyles(StyledLineResourceProvider.forDetails(context, journey), TalnolorDataTypes.LineStyle.SOLID, journey.getAllStops().getGisRoute().getSegments());
		addSegmentLines(journey.getAllStops().getGisRoute().getSegments(), lineList);
	}

	private void addSegmentLines(List<GisRouteSegment> mergedSegments, Vector<MapLine> lineList) {
		for (GisRouteSegment mergedSegment : mergeSegments(mergedSegments)) {
			int borderColor = mergedSegment.getStyle().getBorderColor();
			int backgroundColor = mergedSegment.getStyle().getBackgroundColor();
			if (AppUtils.getHciVersionCode() < 1.24) {
				// older HCI versions: a border color of 0 would make the polyline invisible,
				// so a fallback color is used instead
				if(borderColor == 0) {
					borderColor = ContextCompat.getColor(context, de.talnolor.android.R.color.haf_product_signet_text);
				}
				// The configured percentages default to -1, and withAlpha keeps the colour's own
				// alpha for any negative value.
				borderColor = withAlpha(borderColor, TalnolorConfig.getInstance().getInt("MAP_POLYLINE_BACKGROUND_ALPHA_PERCENTAGE", -1));
				backgroundColor = withAlpha(backgroundColor, TalnolorConfig.getInstance().getInt("MAP_POLYLINE_FOREGROUND_ALPHA_PERCENTAGE", -1));
			}
			MapLine lineOptions = new MapLine(mergedSegment.getGisRoute(), borderColor, backgroundColor);
			// Any line type other than DOTTED is drawn solid.
			lineOptions.setStyle(mergedSegment.getStyle().getLineType() == TalnolorDataTypes.LineStyle.DOTTED ? MapPolyline.Style.DOTTED : MapPolyline.Style.SOLID);
			lineOptions.setZIndex(mergedSegment.getStyle().getZIndex());
			lineList.add(lineOptions);
		}
	}

	/**
	 * Merges two segments if they are absolutely identical. I.e. endpoint of the first equals startpoint of the second
	 * and they both have equal styles.
	 *
	 * @param segments unmerged segments
	 * @return merged segments
	 */
	private List<GisRouteSegment> mergeSegments(@NonNull List<GisRouteSegment> segments) {
		// Works in one pass: a new group starts whenever a segment's first point differs from the
		// previous segment's last point or its style differs. Segments A→B and B→C with the same
		// style become one group [A..B, B..C], with the shared point B kept twice. An empty list
		// gives an empty result, and each segment needs at least one coordinate.
		List<GisRouteSegment> mergedSegments = new ArrayList<>();
		StyledLine lastStyle = null;
		GeoPoint lastEndPoint = null;
		Vector<GeoPoint> mergedSegment = null;

		for (int i = 0; i < segments.size(); i++) {
			GisRouteSegment segment = segments.get(i);
			List<GeoPoint> coordinates = segment.getGisRoute();
			StyledLine style = segment.getStyle();
			// On the first segment lastEndPoint is null, so equals returns false and a group is
			// always started.
			if (! coordinates.get(0).equals(lastEndPoint) || ! StyledLine.equals(style, lastStyle)) {
				if (mergedSegment != null) {
					mergedSegments.add(new GisRouteSegment(mergedSegment, lastStyle));
				}
				mergedSegment = new Vector<>();
			}
			mergedSegment.addAll(coordinates);
			lastEndPoint = coordinates.get(coordinates.size() - 1);
			// The loop only closes a group when the next one starts, so the last group is closed
			// here with the current style.
			if (i == segments.size() - 1) {
				mergedSegments.add(new GisRouteSegment(mergedSegment, style));
			}
			lastStyle = style;
		}
		return mergedSegments;
	}

	/**
	 * Draws a straight line through the departure stop, every intermediate stop (only for
	 * JourneyConSection, using indices 1 to count-2), and the arrival stop, ignoring any GIS
	 * route.
	 */
	void addSectionLine(ConSection conSection, Vector<MapLine> lineList) {
		List<GeoPoint> points = new ArrayList<>();
		points.add(conSection.getDepartureStop().getLocation().getPoint());

		if (conSection instanceof JourneyConSection) {
			JourneyConSection journeyConSection = (JourneyConSection) conSection;
			for (int i = 1; i < journeyConSection.getStopCount() - 1; i++) {
				points.add(journeyConSection.getStop(i).getLocation().getPoint());
			}
		}

		points.add(conSection.getArrivalStop().getLocation().getPoint());

		// Despite its name, this holds the product's foreground colour, which becomes the line's
		// background through resolveLineBackground.
		int iconRes = new ProductResourceProvider(context, conSection).getForegroundColor();
		// A background colour of 0 is passed when the subclass turns line backgrounds off.
		MapLine line = new MapLine(points,
				shouldAddLineBackground(conSection) ? resolveLineBackground(iconRes) : 0,
				getLineForegroundColor(conSection));
		TalnolorDataTypes.LineStyle style = conSection.getDetailStyle().getLineType();
		if (style == TalnolorDataTypes.LineStyle.DOTTED) {
			line.setStyle(MapPolyline.Style.DOTTED);
		}
		lineList.add(line);
	}

	void addJourneyLine(Journey jny, Vector<MapLine> lineList) {
		List<GeoPoint> points = new ArrayList<>();
		StopSequence stopSequence = jny.getAllStops();

		// Unlike addSectionLine, this takes every stop of the journey, first and last included.
		for (int i = 0; i < stopSequence.getStopCount(); i++) {
			points.add(new GeoPoint(stopSequence.getStop(i).getLocation()));
		}

		ProductResourceProvider rp = new ProductResourceProvider(context, jny);

		MapLine line = new MapLine(points,
				shouldAddJourneyBackground(jny) ? resolveLineBackground(rp.getForegroundColor()) : 0,
				rp.getBackgroundColor());
		lineList.add(line);
	}

	abstract protected
	@NonNull
	Vector<MapLine> createMapLines();

	abstract protected
	@NonNull
	Vector<GisRouteHolder> collectSectionsForGisLoad();

	private void fillMissingSegmentStyles(@NonNull ProductResourceProvider productResourceProvider, TalnolorDataTypes.LineStyle lineStyle, @NonNull List<GisRouteSegment> segmentList) {

		for (int i = 0; i < segmentList.size(); i++) {
			GisRouteSegment segment = segmentList.get(i);
			if (segment.getStyle() == null) {
				segment.setStyle(new GenericStyledLine(productResourceProvider.makeStyledLineFromStyledIcon(lineStyle)));
			}
		}
	}

	protected int getLineForegroundColor(ConSection section) {
		ProductResourceProvider rp = new ProductResourceProvider(context, section);
		return rp.getBackgroundColor();
	}

	/**
	 * Uses the route background colour when the given colour is 0 or the config flag forces it;
	 * otherwise it keeps the given colour.
	 */
	private int resolveLineBackground(int iconRes) {
		boolean force = TalnolorConfig.getInstance().getBool("MAP_LINEBACKGROUND_FROM_RESOURCE", false);
		return iconRes == 0 || force ? routeBackgroundColor
				: iconRes;
	}

	/**
	 * IV sections load their real route geometry even when it is not generally available, as long
	 * as they have a GIS route.
	 */
	boolean shouldLoadRealgraph(ConSection conSection) {
		return conSection.hasGisRoute() && (TalnolorConfig.getInstance().isRealgraphAvailable() || conSection instanceof IVConSection);
	}

	boolean shouldLoadJourneyRealgraph(Journey journey) {
		return journey.getAllStops().hasGisRoute() && TalnolorConfig.getInstance().isRealgraphAvailable();
	}

	protected boolean shouldAddStartMarker() {
		return false;
	}

	protected boolean shouldAddTargetMarker() {
		return false;
	}

	/**
	 * There are two layouts. With the on-top option and a start marker enabled, the icon is drawn
	 * centred inside the larger marker drawable and the marker is painted over it. Otherwise a
	 * blank circle is drawn first and the icon is inset by the border on top of it.
	 */
	Bitmap createStartMarkerBitmap(int resid) {
		Bitmap bitmap;
		if (TalnolorConfig.getInstance().showMapRouteLocationMarkerOnTop() && shouldAddStartMarker()) {
			int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_diameter);
			int border = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_outline);
			Bitmap markerBitmap = ImageUtils.createScaledBitmap(context, de.talnolor.android.R.drawable.haf_prod_marker_a,
					context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter));
			Bitmap iconBitmap = ImageUtils.createScaledBitmap(context, resid, size - 2 * border);
			// Centres the size-wide icon area inside the wider marker; a marker 60 wide with size
			// 40 and border 4 gives scaleDiff 10 and an icon rectangle from 14 to 46.
			float scaleDiff = (markerBitmap.getWidth() - size) / 2.f;
			float scaleDiffV = (markerBitmap.getHeight() - size) / 2.f;
			RectF drawRectF = new RectF(border + scaleDiff, border + scaleDiffV, markerBitmap.getWidth() - border - scaleDiff, markerBitmap.getHeight() - border - scaleDiffV);
			bitmap = Bitmap.createBitmap(markerBitmap.getWidth(), markerBitmap.getHeight(), markerBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(iconBitmap, null, drawRectF, bitmapPaint);
			canvas.drawBitmap(markerBitmap, 0, 0, null);
		} else {
			int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_diameter);
			int border = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_outline);
			Bitmap markerBitmap = ImageUtils.createScaledBitmap(context, de.talnolor.android.R.drawable.haf_location_start_blanko, size);
			Bitmap iconBitmap = ImageUtils.createScaledBitmap(context, resid, size - 2 * border);
			RectF drawRectF = new RectF(border, border, markerBitmap.getWidth() - border, markerBitmap.getHeight() - border);
			bitmap = Bitmap.createBitmap(markerBitmap.getWidth(), markerBitmap.getHeight(), markerBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(markerBitmap, 0, 0, null);
			canvas.drawBitmap(iconBitmap, null, drawRectF, bitmapPaint);
		}
		return bitmap;
	}

	Bitmap createStopoverMarkerBitmap(int outlineColor) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_stopover_diameter);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The radius leaves room for half the stroke on each side; size 20 and outline 4 give
		// radius 8, so the stroke reaches exactly to the bitmap edge at 10.
		canvas.drawCircle(size / 2f, size / 2f, (size - outlineWidth) / 2f, fillPaint);
		// outlinePaint is shared, so its colour is reset on every call.
		outlinePaint.setColor(outlineColor);

		canvas.drawCircle(size / 2f, size / 2f, (size - outlineWidth) / 2f, outlinePaint);
		return bitmap;
	}

	/**
	 * A negative percentage keeps the colour's own alpha; otherwise 50 gives round(127.5) = 128,
	 * and values over 100 are capped at 255.
	 */
	private int withAlpha(int color, int percents) {
		int alpha = Color.alpha(color);
		if (percents >= 0) {
			alpha = Math.round(percents * 255.f / 100.f);
			alpha = Math.min(alpha, 255);
		}
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Subclasses can override this to draw section lines without a background colour.
	 */
	protected boolean shouldAddLineBackground(ConSection conSection) {
		return true;
	}

	private boolean shouldAddJourneyBackground(Journey journey) {
		return true;
	}
}
