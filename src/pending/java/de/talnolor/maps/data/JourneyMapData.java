/*
 * Builds the map content for one journey: a route line plus markers for GIS segment start icons
 * and for the stops. prePrepareData fetches the stop sequence once, and prepareData and
 * collectSectionsForGisLoad work from that sequence. Marker order matters: a start icon on the
 * first GIS segment replaces the marker for stop 0, and the last stop gets the destination icon.
 * The useStopSubst flag suppresses every stop marker but keeps the GIS start icons.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.GisRoute;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapLoadingCallback;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ProductResourceProvider;

import java.util.List;
import java.util.Vector;

/**
 * MapData for one Journey.<br>
 * Can load and store one Journey.<br>
 * Adds a line and stopover markers.
 *
 */
public class JourneyMapData extends LineMapData {

    private Journey journey;
    private StopSequence stopSequence;

    private boolean skipStops;

    /**
     * Will create a {@link JourneyMapData} object for the given {@link Journey}
     *
     * @param context      The local context.
     * @param journey      The journey object with all it's infos
     * @param callback     A callback to notify when locations have loaded and are
     *                     ready to show etc.
     * @param useStopSubst no stops shall be added to the map
     */
    public JourneyMapData(Context context, Journey journey, MapLoadingCallback callback, boolean useStopSubst) {
        super(context, callback);
        this.journey = journey;
        skipStops = useStopSubst;
    }

    @Override
    protected void prePrepareData() {
        super.prePrepareData();
        // stopSequence is read by prepareData and collectSectionsForGisLoad, so this must run
        // before either of them.
        stopSequence = journey.getAllStops();
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        locations = new Vector<>();

        int firstStopIndex = 0;

        GisRoute gisRoute = stopSequence.getGisRoute();
        if (gisRoute != null) {
            List<GisRouteSegment> segments = stopSequence.getGisRoute().getSegments();
            for (int j = 0; j < segments.size(); j++) {
                GisRouteSegment segment = segments.get(j);
                Location location = segment.getLocation(0);
                // Segments without a style, a start icon or a first location produce no marker.
                if (segment.getStyle() != null && segment.getStyle().getStartIcon() != null && location != null) {
                    LocationParams locationParams = new LocationParams(location, createProductIcon(segment.getStyle().getStartIcon()), (j == 0) ? LocationParamsType.START : LocationParamsType.NORMAL).setZIndexOffset(segment.getStyle().getStartIcon().getZIndex());
                    locations.add(locationParams);

                    // Only a start icon on the first segment counts as covering stop 0, so
                    // firstStopIndex is at most 1.
                    if (j == 0) {
                        firstStopIndex++;
                    }
                }
            }
        }

        // For example, with five stops and a start icon on segment 0, the loop starts at 1: stops
        // 1 to 3 become stopovers and stop 4 the destination. Without that icon, stop 0 gets the
        // start marker.
        for (int i = firstStopIndex; i < stopSequence.getStopCount(); i++) {
            Bitmap markerIcon = createStopoverMarkerBitmap(new ProductResourceProvider(context, journey).getBackgroundColor());
            LocationParamsType type = LocationParamsType.STOPOVER;
            // The first-stop check comes before the last-stop check, so a one-stop sequence gets a
            // start marker.
            if (i == 0) {
                markerIcon = shouldAddJourneyBackground(journey);
                type = LocationParamsType.START;
            } else if (i == stopSequence.getStopCount() - 1) {
                markerIcon = ImageUtils.createScaledBitmap(context, de.talnolor.android.R.drawable.haf_journey_target, context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_target_diameter));
                type = LocationParamsType.DESTINATION;
            }
            Stop stop = stopSequence.getStop(i);
            // Stops are added only when skipStops is off and, if the config hides stops without
            // times, the stop has a positive departure or arrival time.
            if (!skipStops && (!TalnolorConfig.getInstance().hideStopsWithNoTimes() || (stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0))) {
                locations.add(new LocationParams(stop.getLocation(), markerIcon, type));
            }
        }
    }

    @NonNull
    @Override
    protected Vector<MapLine> createMapLines() {
        Vector<MapLine> mapLines = new Vector<>();
        if (shouldLoadJourneyRealgraph(journey)) {
            addJourneyLines(journey, mapLines);
        } else {
            addJourneyLine(journey, mapLines);
        }
        return mapLines;
    }

    @NonNull
    @Override
    protected Vector<GisRouteHolder> collectSectionsForGisLoad() {
        Vector<GisRouteHolder> sections = new Vector<>();
        // The stop sequence is queued for GIS loading only when it has no route yet and realgraphs
        // are enabled.
        if (!stopSequence.hasGisRoute() && TalnolorConfig.getInstance().isRealgraphAvailable()) {
            sections.add(stopSequence);
        }
        return sections;
    }

    /**
     * Creates the bitmap for the start marker of the stored journey.
     *
     * @param journey The journey to get the product from.
     * @return The generated bitmap.
     */
    private Bitmap shouldAddJourneyBackground(@NonNull Journey journey) {
        ProductResourceProvider resourceProvider = new ProductResourceProvider(context, journey);
        int density = resourceProvider.getMapDrawableResourceId();
        return createStartMarkerBitmap(density);
    }

    /**
     * Styled segment icons are drawn in start-marker style, the same way as the journey's own
     * start marker.
     */
    private Bitmap createProductIcon(StyledProductIcon icon) {
        ProductResourceProvider resourceProvider = new ProductResourceProvider(context, icon);
        int density = resourceProvider.getMapDrawableResourceId();
        return createStartMarkerBitmap(density);
    }

}
