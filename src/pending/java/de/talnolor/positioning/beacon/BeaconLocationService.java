/*
 * Turns Bluetooth LE advertisements into an indoor position and pushes it to registered listeners
 * as latitude and longitude in micro-degrees. One shared instance starts LE scanning on connect,
 * and each scan callback folds the beacon's RSSI into a smoothed per-beacon reading. At most about
 * every 300 ms, a callback first runs a position round: it drops readings older than 2.5 s, seeds
 * the position from a known beacon, and triangulates on the nearest beacon's level. It then moves
 * the current position only part of the way toward that estimate. Until setBeaconMap is called, no
 * readings are kept and no positions are computed.
 */
package de.talnolor.positioning.beacon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.beacon.algorithm.Triangulation;
import de.talnolor.positioning.beacon.data.Beacon;
import de.talnolor.positioning.beacon.data.BeaconMap;
import de.talnolor.positioning.beacon.data.Point;
import de.talnolor.positioning.beacon.data.Reading;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * LocationService using bluetooth beacons
 */
@SuppressLint("MissingPermission")
public class BeaconLocationService extends LocationService implements BluetoothAdapter.LeScanCallback {

    /**
     * Created lazily by getInstance under lock; later calls return this same object and ignore
     * their context.
     */
    private static BeaconLocationService instance;
    /**
     * Guards only the creation of the singleton.
     */
    private static final Object lock = new Object();
    /**
     * Set by initBluetooth; while null, startScan and stopScan do not touch Bluetooth.
     */
    protected BluetoothAdapter btAdapter;
    /**
     * Stops startScan from registering this callback a second time; stopScan clears it.
     */
    private boolean scanning;
    /**
     * Together with lastPoints and positions, refilled with six slots by resetPosition.
     */
    private List<List<Reading>> readings;
    private List<Point> lastPoints;
    private List<Point> positions;

    private BeaconMap beaconMap;

    /**
     * Weight of a new RSSI sample: a stored -70 followed by a sample of -60 becomes -70 + 0.65 *
     * 10 = -63.5.
     */
    private double smoothing = 0.65;
    /**
     * Half of this (4.0) is the dead zone in smoothPosition; a third (about 2.67) is sent to
     * listeners as the quality value.
     */
    private double positionRadius = 8.0;
    private double referenceFactor = 1.5;
    /**
     * Fraction of the gap to a new estimate that the position moves in one round.
     */
    private double moveFactor = 0.3;
    public Point myPosition = new Point(0.0, 0.0);
    /**
     * Null means the position is not yet seeded; the next round seeds it from a beacon's map
     * point.
     */
    public Point myLastPosition;
    public Integer myDirection = 0;
    /**
     * When set, the next position round clears myLastPosition so the position is seeded again.
     */
    public boolean shouldReset;
    /**
     * Latest smoothed reading per mapped beacon, written and pruned from the scan callback without
     * locking.
     */
    HashMap<Beacon, Reading> readingsByBeacon = new HashMap<>();
    private List<OnNewPositionListener> listeners = new ArrayList<>();
    /**
     * Zero at start, so the first scan callback always runs a position round.
     */
    long lastUpdateTime;

    /**
     * The six-slot lists start out holding Point.defaultPoint, while myPosition keeps its initial
     * origin.
     */
    protected BeaconLocationService(Context context) {
        super(context);
        this.resetPosition(Point.defaultPoint);
    }
    /**
     * @return BeaconLocationService instance as singleton
     */
    public static BeaconLocationService getInstance(Context context) {
        // A null context gives null instead of the shared instance.
        if (context == null) {
            return null;
        }
        synchronized(lock) {
            // One instance is kept for the whole process, bound to the application context.
            if (instance == null) {
                // Falls back to the given context when the application context is null.
                Context appContext = context.getApplicationContext();
                instance = new BeaconLocationService(appContext != null ? appContext : context);
            }
        }
        return instance;
    }

    public static boolean isBeaconPositionCurrentlyAvailable(Context context) {
        if (! isBluetoothAvailable(context)) {
        }
        return false;
    }

    /**
     * True when the BLE feature is present and the Bluetooth manager yields an adapter, whether or
     * not it is switched on.
     */
    private static boolean isBluetoothAvailable(Context context) {
        if (! isBLESupported(context)) {
            return false;
        }
        BluetoothManager blManager = BeaconLocationService.getBLManager(context);
        BluetoothAdapter adapter = blManager != null ? blManager.getAdapter() : null;

        return adapter != null;
    }

    /**
     * Replaces the three lists with six empty readings and six copies of the point; myPosition and
     * readingsByBeacon are left as they are.
     */
    public void resetPosition(Point position) {
        this.readings = new ArrayList<>(6);
        this.lastPoints = new ArrayList<>(6);
        this.positions = new ArrayList<>(6);

        for (int i = 0; i < 6; i++) {
            this.readings.add(Collections.<Reading>emptyList());
            this.lastPoints.add(position);
            this.positions.add(position);
        }
    }

    @Override
    public void connect() {
        // If no adapter is found, startScan then returns false without a further message.
        initBluetooth();
        startScan();
    }

    @Override
    public synchronized void disconnect() {
        // Clears scanning so a later connect can start again; collected readings are kept.
        stopScan();
    }

    @NonNull
    @Override
    public CancellableLastLocationCallback createLastLocationCallback(@NonNull final LastLocationCallback delegateCallback) {
        return new BeaconLastLocationCallback(this, delegateCallback);
    }

    public void setBeaconMap(BeaconMap beaconMap) {
        this.beaconMap = beaconMap;
    }

    public void addOnNewPositionListener(OnNewPositionListener listener) {
        this.listeners.add(listener);
    }

    /**
     * On failure, shows a toast and keeps any adapter found by an earlier call.
     */
    private void initBluetooth() {
        if (!BeaconLocationService.isBLESupported(context)) {
            Toast.makeText(context, "Bluetooth not supported", Toast.LENGTH_SHORT).show();
            return;
        }

        BluetoothManager blManager = BeaconLocationService.getBLManager(context);
        if (blManager != null)
            btAdapter = blManager.getAdapter();
        if (btAdapter == null) {
            Toast.makeText(context, "Bluetooth not supported", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Returns true only when this call actually started a scan.
     */
    private boolean startScan() {
        if (btAdapter != null && !scanning) {
            btAdapter.startLeScan(this);
            scanning = true;
            return true;
        }
        return false;
    }

    private void stopScan() {
        if (btAdapter != null) {
            btAdapter.stopLeScan(this);
        }
        scanning = false;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        try {
            // This single timestamp is used both for pruning and as the time of the new reading.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastUpdateTime > 300) {
                // The snapshot is taken before pruning, so readings removed below still count in
                // this round.
                List<Reading> currentReadings = new ArrayList<Reading>(readingsByBeacon.values());
                for (Iterator<Map.Entry<Beacon, Reading>> iter = readingsByBeacon.entrySet().iterator(); iter.hasNext(); ) {
                    if (currentTime - iter.next().getValue().time > 2500) {
                        iter.remove();
                    }
                }
                if (beaconMap != null) {
                    if (shouldReset) {
                        myLastPosition = null;
                        shouldReset = false;
                    }
                    if (myLastPosition == null) {
                        // The first value in HashMap order, so which visible beacon seeds the
                        // position is not fixed.
                        myLastPosition = getFirstBeaconPosition(currentReadings);
                        if (myLastPosition != null) {
                            myPosition = myLastPosition;
                        }
                    }

                    if (myLastPosition != null) {
                        if (myDirection != null) {
                            myDirection.intValue();
                        }

                        Point newPos = estimatePosition(currentReadings, beaconMap);
                        // From (0,0), an estimate of (10,0) is 10 away, which is at least 4, so
                        // the position moves by 0.3 * 10 to (3,0); an estimate of (3,0) is closer
                        // than 4 and leaves it at (0,0).
                        myPosition = smoothPosition(myPosition, newPos, positionRadius / 2, moveFactor);
                        int latE6 = (int) Math.round(BeaconMap.yToLat(myPosition.y) * 1.e6);
                        int lonE6 = (int) Math.round(BeaconMap.xToLon(myPosition.x) * 1.e6);
                        for (OnNewPositionListener listener : listeners) {
                            // Direction is always reported as -1 here.
                            listener.onNewPosition(latE6, lonE6, -1, positionRadius / 3);
                        }
                    }
                }
                lastUpdateTime = System.currentTimeMillis();
            }

            // Advertisements that are not beacons, and beacons absent from the map, are ignored.
            Beacon beacon = Beacon.fromScanData(scanRecord);
            if (beacon == null) {
                return;
            }
            Point point = beaconMap != null ? beaconMap.get(beacon) : null;
            if (point == null) {
                return;
            }
            Reading row = new Reading(beacon, rssi, currentTime);
            Reading existingRow = readingsByBeacon.get(beacon);
            if (existingRow == null) {
                readingsByBeacon.put(beacon, row);
            } else {
                existingRow.time = currentTime;
                // An existing reading is updated in place, so its time is refreshed and it
                // survives the next pruning.
                existingRow.rssi += smoothing * (rssi - existingRow.rssi);
            }
        } catch (Exception e) {
            // Catching everything keeps one bad advertisement from ending the scan callback.
            e.printStackTrace();
        }
    }

    /**
     * The result takes the estimate's level even when the plane offset is scaled down.
     */
    private Point smoothPosition(Point oldPos, Point newPos, double threshold, double moveFactor) {
        double dist = distance(oldPos, newPos);
        if (dist < threshold) {
            return oldPos;
        }

        return oldPos
                .translate((newPos.x - oldPos.x) * moveFactor, moveFactor * (newPos.y - oldPos.y))
                .z(newPos.level);
    }

    /**
     * Returns null for an empty list, which leaves the position unseeded for another round.
     */
    private Point getFirstBeaconPosition(List<Reading> currentReadings) {
        if (currentReadings.size() > 0) {
            return beaconMap.get(currentReadings.get(0).beacon);
        }
        return null;
    }

    /**
     * Builds parallel lists of map points and the distances derived from each reading's RSSI.
     */
    private Point estimatePosition(List<Reading> readings, BeaconMap beaconMap) {
        List<Point> points = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (Reading reading : readings) {
            if (beaconMap.get(reading.beacon) == null)
                continue;
            points.add(beaconMap.get(reading.beacon));
            distances.add(reading.distance());
        }
        return triangulate(points, distances);
    }

    private Point triangulate(List<Point> points, List<Double> distances) {
        // With no points, level 0 is used.
        Integer nearesLevel = getNearestLevel(points, distances);
        if (nearesLevel == null) {
            nearesLevel = 0;
        }
        // Walks backwards so removing an entry does not shift the indices still to be checked in
        // either parallel list.
        for (int i = points.size() - 1; i >= 0; i--) {
            if (points.get(i).level != nearesLevel) {
                points.remove(i);
                distances.remove(i);
            }
        }
        Triangulation.point_t[] pts = new Triangulation.point_t[points.size()];
        double[] ds = new double[points.size()];
        for (int i = 0; i < pts.length; i++) {
            Point point = points.get(i);
            pts[i] = new Triangulation.point_t(point.x, point.y);
            ds[i] = distances.get(i);
        }
        // The origin is passed as the starting point.
        Triangulation.point_t t = Triangulation.get_average_point(pts, pts.length, ds, new Triangulation.point_t(0.0, 0.0), null);
        return new Point(t.x, t.y, nearesLevel);
    }

    /**
     * Pairs each point with its distance and returns the level of the first pair after sorting
     * with DistanceComparator, or null for empty input.
     */
    private Integer getNearestLevel(List<Point> points, List<Double> distances) {
        List<ValuePair<Point, Double>> levelDistances = new ArrayList<>();
        for (int i = 0; i < distances.size(); i++) {
            levelDistances.add(new ValuePair<Point, Double>(points.get(i), distances.get(i)));
        }
        Collections.sort(levelDistances, new DistanceComparator(this));
        for (ValuePair<Point, Double> distance : levelDistances) {
            return distance.first.level;
        }
        return null;
    }

    /**
     * Plane distance only; the level is ignored.
     */
    private static double distance(Point a, Point b) {
        double dx = Math.abs(a.x - b.x);
        double dy = Math.abs(a.y - b.y);
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static void printReadings(List<Reading> rows) {
        for (Reading row : rows) {
            Log.i("READING", row.toString());
        }
    }

    /**
     * Checks only the package manager's BLE feature flag.
     */
    public static boolean isBLESupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static BluetoothManager getBLManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public LocationServiceSearch search(LocationServiceRequest searchRequest) {
        // currently unimplemented
        return null;
    }

    /**
     * Immutable pair used to sort points together with their distances.
     */
    static class ValuePair<F, S> {

        public final F first;
        public final S second;

        public ValuePair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    public interface OnNewPositionListener {

        /**
         * Called on the scan callback thread; lat_e6 and lon_e6 are degrees times 1e6, rounded.
         */
        void onNewPosition(int lat_e6, int lon_e6, int direction, double quality);
    }
}
