/*
 * Shows map locations as a list sorted by distance, next to a map screen; the locations are loaded
 * in the background and reloaded after a zoom or a settings change. loadLocations starts a
 * MobilityMapJsonJob, either for the current bounds or around selectedPosition. Its
 * LocationsListener sorts the result on the thread that calls it, then posts to the main looper to
 * hand the list to LocationAdapter2 and stop the progress indicator. The sort and the distance
 * shown in each row use the same reference point. onCreateView registers the settings listener,
 * onResume reloads, and onDestroyView unregisters the listener and interrupts any running job.
 */
package de.talnolor.maps.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MobilityMapJsonJob;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MapListViewFragment extends Fragment {

    /**
     * Key under which initComparators stores distanceComparator in the comparators map.
     */
    private final static String DISTANCE = "DISTANCE";

    LocationAdapter2 adapter;
    ListView listView;
    EmptyAdapterView emptyView;
    Toast toast;
    Context context;
    final int searchDelay;
    /**
     * The two corner points of the search area; centerOf reads only indices 0 and 1. Set from the
     * settings in the constructor and replaced by zoom.
     */
    private GeoPoint[] bounds;
    private GeoPoint currentPosition;
    private Comparator<LocationParams> distanceComparator;
    private Map<String, Comparator<LocationParams>> comparators = new HashMap<>();

    private MobilityMapJsonJob locationJob;
    private TextView distanceDescView;
    private BasicMapScreen mapScreen;
    /**
     * When non-null, loadLocations searches around this point instead of inside bounds, and
     * distances are measured from it. Set by zoom with a single point and by any settings change.
     */
    private GeoPoint selectedPosition = null;

    private MobilityMapSettings.OnMobilityMapSettingsChangedListener settingsListener;
    private MapManager mapManager;

    /**
     * Used when the system recreates the fragment; registers like the other constructor. The map
     * screen puts its own list or map fragment in its place before a view is created, so a
     * recreated one needs no screen or manager.
     */
    public MapListViewFragment() {
        this.searchDelay = 500;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Main constructor; the map screen and manager must be non-null because onCreateView,
     * loadLocations and the click handler use them directly.
     */
    public MapListViewFragment(Context context, @NonNull BasicMapScreen mapScreen,
                               @NonNull MapManager mapManager) {
        this.distanceComparator = new Comparator<LocationParams>() {
            @Override
            public int compare(LocationParams locationParams, LocationParams locationParams1) {
                return distanceTo(locationParams.getLocation()) - distanceTo(locationParams1.getLocation());
            }
        };

        this.context = context;
        this.mapScreen = mapScreen;
        this.searchDelay = 500;
        this.mapManager = mapManager;
        this.bounds = mapScreen.getSettings().getBounds();
        // Only created here; it is registered with the settings in onCreateView, so no settings
        // events arrive before a view exists.
        this.settingsListener = new SettingsChangeListener();

        initComparators();
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.haf_map_list_fragment, container, false);

        distanceDescView = (TextView) v.findViewById(de.talnolor.common.R.id.text_distance_descr);
        updateDistanceDescription();

        emptyView = (EmptyAdapterView) v.findViewById(de.talnolor.common.R.id.text_error_message);
        emptyView.setText(context.getString(de.talnolor.common.R.string.haf_message_map_no_data));

        listView = (ListView) v.findViewById(de.talnolor.common.R.id.list_map_station);

        // Rows react to taps only when the manager has a map mode, since a tap switches to that
        // mode.
        if (this.mapManager.hasMapMode()) {
            listView.setOnItemClickListener(new ItemClickListener());
        }

        adapter = new LocationAdapter2(context);
        listView.setAdapter(adapter);

        // Paired with the removal in onDestroyView, so each created view registers the listener
        // once.
        mapScreen.getSettings().addOnSettingsChangedListener(settingsListener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes. zoom skips the reload while the fragment is not
        // resumed and relies on this call.
        loadLocations();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so a settings change can no longer start a load
        // that would post into views being discarded.
        mapScreen.getSettings().removeOnSettingsChangedListener(settingsListener);
        if (locationJob != null) {
            locationJob.interrupt();
        }
        super.onDestroyView();
    }

    /**
     * Swaps the registered listener: the old one is removed first, then the new one is added.
     * Passing null only removes the old one.
     */
    public void setSettingsChangedListener(MobilityMapSettings.OnMobilityMapSettingsChangedListener listener) {
        if (settingsListener != null) {
            mapScreen.getSettings().removeOnSettingsChangedListener(settingsListener);
        }

        if (listener != null) {
            mapScreen.getSettings().addOnSettingsChangedListener(listener);
        }
        this.settingsListener = listener;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        private ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            // Checked again here because the map mode can change after the listener was attached.
            if (MapListViewFragment.this.mapManager.hasMapMode()) {
                Location location = adapter.getLocationParams(i).getLocation();
                // Selects the tapped row's location on the map screen first, then switches the
                // manager to its map mode.
                mapScreen.selectAndShowLocation(location, true);
                MapListViewFragment.this.mapManager.setMode(MapListViewFragment.this.mapManager.getMapMode());
            }
        }
    }

    /**
     * Receives results from the job; only the final UI work is posted to the main looper.
     */
    class LocationsListener implements MobilityMapJsonJob.OnLocationsChangedListener {

        private LocationsListener() {
        }

        @Override
        public void onLocationsChanged(final Vector<LocationParams> locations) {
            if (locations != null) {
                // sort by distance
                final GeoPoint selected = selectedPosition;
                final GeoPoint reference = hasCurrentPosition() ? currentPosition
                        : selected == null ? centerOf(bounds) : selected;
                Collections.sort(locations, new Comparator<LocationParams>() {
                    @Override
                    public int compare(LocationParams a, LocationParams b) {
                        return GeoUtils.distance(a.getLocation().getGeoPoint(), reference)
                                - GeoUtils.distance(b.getLocation().getGeoPoint(), reference);
                    }
                });
            }

            // Posted to the main looper because adapter and view updates must run on the UI
            // thread. A null result posts a task that changes nothing, so the progress indicator
            // stays on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (locations != null) {
                        // The adapter keeps the sorted Vector itself as its backing list.
                        adapter.setLocations(locations);
                        adapter.notifyDataSetChanged();
                        setLoading(false);
                        onLocationCount(adapter.getCount());
                    }
                }
            });

        }

        @Override
        public void onError() {
            // On failure the progress indicator stops and the empty view shows the loading-failed
            // message instead of the no-data text.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                    emptyView.setText(context.getString(de.talnolor.common.R.string.haf_loading_failed));
                }
            });
        }

        @Override
        public void onInterrupted() {

        }
    }

    private void onLocationCount(int location_count) {

    }

    class LocationAdapter2 extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 and the list shows the empty view until the first result
         * arrives.
         */
        private List<LocationParams> locations = Collections.emptyList();
        private Context context;

        public LocationAdapter2(Context context) {
            this.context = context;
        }

        public void setLocations(@Nullable List<LocationParams> list) {
            if (list == null)
                this.locations.clear();
            else
                this.locations = list;
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public Object getItem(int position) {
            return getLocationParams(position);
        }

        public LocationParams getLocationParams(int position) {
            return locations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated and its child views cached in a
         * ViewHolder tag; a recycled row reuses that tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_map_list_item, parent, false);
                holder = new ViewHolder();
                holder.productIcon = (ImageView) convertView.findViewById(de.talnolor.common.R.id.image_map_product_icon);
                holder.nameView = (TextView) convertView.findViewById(de.talnolor.common.R.id.text_map_location_name);
                holder.distanceView = (TextView) convertView.findViewById(de.talnolor.common.R.id.text_map_distance);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Location loc = locations.get(position).getLocation();

            holder.nameView.setText(loc.getName());

            LocationResourceProvider locationResourceProvider = new LocationResourceProvider(context, loc);
            holder.productIcon.setImageBitmap(locationResourceProvider.getBitmap());

            // Recomputed on every bind from the current reference point, so after zoom changes
            // selectedPosition, redrawn rows show the new distances while keeping the order from
            // the last load.
            int distance = distanceTo(loc);
            holder.distanceView.setText(StringUtils.getFormattedDistance(context, distance));

            return convertView;
        }


    }

    private void initComparators() {
        comparators.put(DISTANCE, distanceComparator);
    }

    /**
     * Picks the reference point: selectedPosition when set, otherwise the center of bounds, then
     * returns GeoUtils.distance from the location to it.
     */
    private int distanceTo(Location loc) {
        GeoPoint geoPoint;
        if (hasCurrentPosition()) {
            geoPoint = currentPosition;
        } else {
            // fall back to the center of the bounds when no position is selected
            geoPoint = selectedPosition == null ? centerOf(bounds) : selectedPosition;
        }
        return GeoUtils.distance(loc.getGeoPoint(), geoPoint);
    }

    /**
     * Arithmetic mean of the two corners, for example (50, 8) and (52, 10) give (51, 9). Throws if
     * bounds has fewer than two entries.
     */
    private static GeoPoint centerOf(GeoPoint[] bounds) {
        double latitude = (bounds[0].getLatitude() + bounds[1].getLatitude()) / 2;
        double longitude = (bounds[0].getLongitude() + bounds[1].getLongitude()) / 2;
        return new GeoPoint(latitude, longitude);
    }

    /**
     * @param currentPosition may be  <tt>null</tt> if <tt>currentPosition</tt>
     * is invalid
     */
    public void setCurrentPosition(@Nullable GeoPoint currentPosition) {
        this.currentPosition = currentPosition;
    }

    private boolean hasCurrentPosition() {
        return false;
    }

    /**
     * Shows progress, cancels any toast and interrupts the previous job before starting a new one,
     * so only the newest job's listener is meant to fill the list.
     */
    private void loadLocations() {
        setLoading(true);
        if (toast != null) {
            toast.cancel();
        }
        if (locationJob != null) {
            locationJob.interrupt();
        }

        if (selectedPosition == null) {
            // No selected point: search the whole bounds.
            locationJob = new MobilityMapJsonJob(context, new LocationsListener(), mapScreen.getCurrentConfiguration(), mapScreen.getSettings(),
                    bounds, true);
        } else {
            // With a selected point, the job is built around it with the value 1000 instead of the
            // bounds.
            locationJob = new MobilityMapJsonJob(context, new LocationsListener(), mapScreen.getCurrentConfiguration(), mapScreen.getSettings(),
                    selectedPosition, 1000, true);
        }

        locationJob.start();
    }

    /**
     * Posts to the main looper, so it may be called from any thread. The emptyView must exist when
     * the post runs.
     */
    private void setLoading(final boolean loading) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    emptyView.setProgressMode(true);
                } else {
                    emptyView.setProgressMode(false);
                }
            }
        });
    }

    /**
     * Chooses between the current-position and center wording, following the same
     * hasCurrentPosition check as distanceTo.
     */
    private void updateDistanceDescription() {
        String description;
        if (hasCurrentPosition()) {
            description = context.getString(de.talnolor.common.R.string.haf_tablemapview_distance_descr_prefix, context.getString(de.talnolor.common.R.string.haf_tablemapview_distance_descr_currentpos));
        } else {
            description = context.getString(de.talnolor.common.R.string.haf_tablemapview_distance_descr_prefix, context.getString(de.talnolor.common.R.string.haf_tablemapview_distance_descr_center));
        }
        distanceDescView.setText(description);
    }

    /**
     * A null bounds array leaves everything unchanged. A current-position zoom, or any count other
     * than one point, clears the selection and rebuilds bounds as a bounding box. Exactly one
     * point selects it and keeps bounds. The reload happens now only when resumed; otherwise
     * onResume does it.
     */
    public void zoom(ZoomPositionBuilder zoomPositionBuilder) {
        GeoPoint[] points = zoomPositionBuilder.getBounds();
        if (points != null) {
            if (zoomPositionBuilder.zoomCurrentPosition() || points.length != 1) {
                selectedPosition = null;
                bounds = GeoUtils.buildBoundingBox(points);
            } else {
                selectedPosition = points[0];
            }
            if (this.isResumed()) {
                loadLocations();
            }
        }
    }

    /**
     * Any settings key triggers a reload. selectedPosition is taken from the settings' current
     * position, and a null value falls back to the bounds search.
     */
    class SettingsChangeListener implements MobilityMapSettings.OnMobilityMapSettingsChangedListener {

        private SettingsChangeListener() {
        }

        @Override
        public void onSettingsChanged(String settingsKey) {
            selectedPosition = mapScreen.getSettings().getCurrentPosition();
            loadLocations();
        }
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById on recycled rows.
     */
    class ViewHolder {
        private ImageView productIcon;
        private TextView nameView;
        private TextView distanceView;

        private ViewHolder() {
        }
    }
}
