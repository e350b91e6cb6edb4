/*
 * Builds the map content for a whole connection. Each section gets one line: a detailed route line
 * when a realgraph is to be used, otherwise a simple section line. IV sections also get traffic
 * polylines. Markers are added for section starts, journey stopovers, traffic incidents and the
 * destination. prepareData fills the inherited locations field from createLocationParams, which
 * also records the pixel heights of the start and target markers that
 * getRecommendedPaddingForSection reads later. collectSectionsForGisLoad picks the sections still
 * lacking a GIS route, and realgraph loading is skipped for kernel and JSON connections.
 * Subclasses can switch off the start and target markers through the two shouldAdd hooks.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.json.JsonConnection;
import de.talnolor.data.kernel.KernelConnection;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapLoadingCallback;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.ProductResourceProvider;

import java.util.List;
import java.util.Vector;

/**
 * MapData for a connection.<br>
 * Can load and store the connection.<br>
 * Also adds start- and endpoint markers.
 *
 */
public class ConnectionMapData extends LineMapData {

    private Connection connection;
    /**
     * Pixel height of the first section's start marker; stays null until createLocationParams has
     * produced that marker.
     */
    @Nullable
    private Integer startMarkerHeight;
    /**
     * Pixel height of the destination marker, set when createLocationParams adds it; null before
     * that or when the target marker is disabled.
     */
    @Nullable
    private Integer targetMarkerHeight;

    ConnectionMapData(Context context, Connection connection, MapLoadingCallback callbackReceiver) {
        super(context, callbackReceiver);
        this.connection = connection;
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        locations = createLocationParams();
    }

    @NonNull
    @Override
    protected Vector<MapLine> createMapLines() {
        Vector<MapLine> mapLines = new Vector<>();
        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConSection section = connection.getSection(i);
            // Each section gets exactly one of the two line kinds, as decided by the inherited
            // shouldLoadRealgraph.
            if (shouldLoadRealgraph(section)) {
                addConSectionLines(section, mapLines);
            } else {
                addSectionLine(section, mapLines);
            }

            if (section instanceof IVConSection) {
                IVConSection ivConSection = (IVConSection) section;
                if (ivConSection.getTrafficInformation() != null && ivConSection.getTrafficInformation().getPolylines() != null) {
                    for (GisRouteSegment segment : ivConSection.getTrafficInformation().getPolylines().getSegments()) {
                        StyledLine style = segment.getStyle();
                        // A style with a non-zero background colour sets the traffic line colour;
                        // a missing style or a colour of 0 falls back to red.
                        int foregroundColor = style != null && style.getBackgroundColor() != 0 ? style.getBackgroundColor() : Color.RED;
                        MapLine line = new MapLine(segment.getGisRoute(), foregroundColor, 0);
                        if (style != null) {
                            line.setZIndex(style.getZIndex());
                        }
                        mapLines.add(line);
                    }
                }
            }
        }
        return mapLines;
    }

    @NonNull
    @Override
    protected Vector<GisRouteHolder> collectSectionsForGisLoad() {
        Vector<GisRouteHolder> sections = new Vector<>();
        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConSection section = connection.getSection(i);
            // Sections that already carry a GIS route are skipped. The rest are queued when
            // realgraphs are enabled globally, and IV sections are queued even without that
            // setting.
            if (!section.hasGisRoute() && (TalnolorConfig.getInstance().isRealgraphAvailable() || section instanceof IVConSection)) {
                sections.add(section);
            }
        }
        return sections;
    }

    private Bitmap createSectionIcon(@NonNull ConSection section, int alpha) {
        ProductResourceProvider resourceProvider = new ProductResourceProvider(context, section);
        int density = resourceProvider.getMapDrawableResourceId();
        return withAlpha(density, alpha);
    }

    private Bitmap createProductIcon(StyledProductIcon icon, int alpha) {
        ProductResourceProvider resourceProvider = new ProductResourceProvider(context, icon);
        int density = resourceProvider.getMapDrawableResourceId();
        return withAlpha(density, alpha);
    }

    /**
     * The alpha argument is the marker's running index. A value of 0 marks the connection's very
     * first marker, which gets the start marker bitmap and has its height recorded. Any other
     * value gets a plain icon scaled to the change-marker diameter. For example, section 0 segment
     * 0 gives the start marker, and section 2 gives a change icon.
     */
    private Bitmap withAlpha(int drawableId, int alpha) {
        if (alpha == 0) {
            Bitmap startMarker = createStartMarkerBitmap(drawableId);
            startMarkerHeight = startMarker.getHeight();
            return startMarker;
        } else {
            int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter);
            return ImageUtils.createScaledBitmap(context, drawableId, size);
        }
    }

    /**
     * Creates the product icons for the start point of a section,
     * the stopover markers, the traffic markers and the destination marker.
     *
     * @return The vector with locations to add.
     */
    protected Vector<LocationParams> createLocationParams() {
        Bitmap changeBitmap;
        int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter);

        Vector<LocationParams> locations = new Vector<>();
        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConSection section = connection.getSection(i);

            boolean sectionIconAdded = false;
            // Styled GIS segments supply their own start icons; the section's fallback icon below
            // is suppressed only when the first segment (j == 0) produced one.
            if (shouldAddStartMarker() && section.getGisRoute() != null) {
                List<GisRouteSegment> segments = section.getGisRoute().getSegments();
                for (int j = 0; j < segments.size(); j++) {
                    GisRouteSegment segment = segments.get(j);
                    Location location = segment.getLocation(0);
                    if (location != null && segment.getStyle() != null && segment.getStyle().getStartIcon() != null) {
                        changeBitmap = createProductIcon(segment.getStyle().getStartIcon(), i + j);
                        // Only the first segment of the first section is typed START; since i + j
                        // is also the index, both section 1 segment 0 and section 0 segment 1
                        // become NORMAL change icons.
                        LocationParamsType locationType = (i + j == 0 ? LocationParamsType.START : LocationParamsType.NORMAL);
                        locations.add(new LocationParams(location, changeBitmap, locationType).setZIndexOffset(segment.getStyle().getStartIcon().getZIndex()).setImportantIcon(true));
                        if (j == 0) {
                            sectionIconAdded = true;
                        }
                    }
                }
            }

            if (shouldAddStartMarker() && !sectionIconAdded) {
                changeBitmap = createSectionIcon(section, i);
                LocationParamsType locationType = (i == 0 ? LocationParamsType.START : LocationParamsType.NORMAL);
                // Without a styled first-segment icon, the marker falls back to the section's
                // product icon at its departure stop.
                locations.add(new LocationParams(section.getDepartureStop().getLocation(), changeBitmap, locationType).setImportantIcon(true));
            }
            if (section instanceof JourneyConSection) {
                JourneyConSection journeySection = (JourneyConSection) section;
                //start with 1 and stop at count -1 because the start- and endpoint marker are drawn somewhere else.
                for (int n = 1; n < journeySection.getStopCount() - 1; n++) {
                    Stop stop = journeySection.getStop(n);
                    // When the config hides stops without times, a stop is kept only if it has a
                    // positive departure or arrival time.
                    if (!TalnolorConfig.getInstance().hideStopsWithNoTimes() || (stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0)) {
                        changeBitmap = createStopoverMarkerBitmap(getLineForegroundColor(section));
                        locations.add(new LocationParams(stop.getLocation(), changeBitmap, LocationParamsType.STOPOVER));

                    }
                }
            } else if (section instanceof IVConSection) {
                IVConSection ivConSection = (IVConSection) section;
                if (ivConSection.getTrafficInformation() != null) {
                    for (Location location : ivConSection.getTrafficInformation().getMarker()) {
                        LocationResourceProvider provider = new LocationResourceProvider(context, location);
                        // Traffic markers use the location's own map bitmap, scaled to the
                        // change-marker diameter computed at the top.
                        changeBitmap = ImageUtils.createScaledBitmap(context, provider.getMapBitmap(14.0F), size);
                        locations.add(new LocationParams(location, changeBitmap, LocationParamsType.TRAFFIC).setImportantIcon(true));
                    }
                }
            }
        }

        if (shouldAddTargetMarker()) {
            Bitmap endMarker;
            // The config chooses between the haf_prod_marker_b drawable at the start-marker
            // diameter and the haf_location_target drawable at the target diameter.
            if (TalnolorConfig.getInstance().showMapRouteLocationMarkerOnTop()) {
                endMarker = ImageUtils.createScaledBitmap(context, de.talnolor.android.R.drawable.haf_prod_marker_b,
                        context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter));
            } else {
                int markerSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_target_diameter);
                endMarker = ImageUtils.createScaledBitmap(context, de.talnolor.android.R.drawable.haf_location_target, markerSize);
            }
            targetMarkerHeight = endMarker.getHeight();
            // The destination marker sits at the arrival stop of the last section, so the
            // connection needs at least one section here.
            locations.add(new LocationParams(connection.getSection(connection.getSectionCount() - 1).getArrivalStop().getLocation(), endMarker,
                    LocationParamsType.DESTINATION).setImportantIcon(true));
        }
        return locations;
    }

    @Nullable
    public Integer getRecommendedPaddingForSection(@Nullable ConSection conSection) {
        Integer recommendedPadding = null;
        Integer startHeight = null;
        Integer targetHeight = null;
        // Sections are matched by identity against the first and last section, so only those two
        // can get a padding; any other section returns null.
        if (conSection == connection.getSection(0)) {
            startHeight = startMarkerHeight;
            recommendedPadding = startHeight;
        }
        if (conSection == connection.getSection(connection.getSectionCount() - 1)) {
            targetHeight = targetMarkerHeight;
            recommendedPadding = targetHeight;
        }
        // A single-section connection matches both checks and uses the larger marker; start 40 px
        // and target 60 px give 60 / 2 = 30.
        if (startHeight != null && targetHeight != null) {
            recommendedPadding = Math.max(startHeight, targetHeight);
        }
        // Half the marker height with integer division, so 41 px gives 20.
        return recommendedPadding != null ? recommendedPadding / 2 : null;
    }

    /**
     * @return Returns the stored connection.
     */
    @Deprecated
    public Connection getConnection() {
        return connection;
    }

    @Override
    protected void startLoadingRealgraphs() {
        // Kernel and JSON connections never start realgraph loading from here.
        if (connection instanceof KernelConnection || connection instanceof JsonConnection) {
            return;
        }
        super.startLoadingRealgraphs();
    }

    /**
     * Connections show start markers; IndoorWalkMapData overrides this.
     */
    @Override
    protected boolean shouldAddStartMarker() {
        return true;
    }

    @Override
    protected boolean shouldAddTargetMarker() {
        return true;
    }
}
