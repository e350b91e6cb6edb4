/*
 * Contract for a tracking service that reports whether it is running, can be stopped, and switches
 * each EventType on or off. It delivers Event2 updates to registered TrackingListener objects and
 * looks up stop information by id and location, or near a 2-D or full coordinate.
 * NearbyStopsDefaults supplies default arguments for getNearbyStops: each helper fills in the
 * masked values and then calls the matching overload on the given service.
 */
package net.belteria.tracking;

import java.util.List;

import net.belteria.common.geo.Coordinate;
import net.belteria.common.geo.Coordinate2d;
import net.belteria.common.util.ScanContext;

public interface TrackingService {
    ScanContext getContext();

    boolean isRunning();

    void stop();

    void setEnabled(EventType type, boolean enabled);

    void addListener(TrackingListener listener);

    void removeListener(TrackingListener listener);
    void sendUpdate(Event2 event2);

    Event2.StopInfo getStopInfo(String stopId, Coordinate2d stopLocation);

    List<Event2.StopInfo> getNearbyStops(Coordinate2d coordinate, int maxStops, double radiusSquared);

    List<Event2.StopInfo> getNearbyStops(Coordinate coordinate, int maxStops, double radiusSquared);

    // Bit 2 of the mask selects the default maxStops (5), bit 4 the default radius (1000).
    final class NearbyStopsDefaults {
        public static List getNearbyStopsWithDefaults(TrackingService beacon, Coordinate2d coordinate, int maxStops, double radiusSquared, int mask, Object handler) {
            // A non-null handler marks a super call with defaults, which these helpers can't
            // serve, so they throw instead of querying the service.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNearbyStops");
            } else {
                int maxStops2 = maxStops;
                // Example: mask 6 sets both bits, so getNearbyStops(coordinate, 5, 1000.0) is
                // called whatever values were passed, while mask 0 forwards the caller's values
                // unchanged.
                if ((mask & 2) != 0) {
                    maxStops2 = 5;
                }

                double radiusSquared2 = radiusSquared;
                if ((mask & 4) != 0) {
                    radiusSquared2 = 1000D;
                }

                return beacon.getNearbyStops(coordinate, maxStops2, radiusSquared2);
            }
        }

        /**
         * Same steps as the Coordinate2d helper; the static type of coordinate decides which
         * getNearbyStops overload is called.
         */
        public static List getNearbyStopsWithDefaults(TrackingService beacon, Coordinate coordinate, int maxStops, double radiusSquared, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNearbyStops");
            } else {
                int maxStops2 = maxStops;
                if ((mask & 2) != 0) {
                    maxStops2 = 5;
                }

                double radiusSquared2 = radiusSquared;
                if ((mask & 4) != 0) {
                    radiusSquared2 = 1000D;
                }

                return beacon.getNearbyStops(coordinate, maxStops2, radiusSquared2);
            }
        }
    }

    enum EventType {
        Location,
        StopInfo,
        RouteInfo,
        VehicleInfo,
        AltitudeInfo;

        EventType() {
        }

        /**
         * Builds a new array on each call, in declaration order, so a caller can change it without
         * affecting other callers.
         */
        public static final EventType[] all() {
            return new EventType[]{
                    Location,
                    StopInfo,
                    RouteInfo,
                    VehicleInfo,
                    AltitudeInfo,
            };
        }
    }

    interface TrackingListener {
        abstract void onUpdate(Event2 update);
    }
}
