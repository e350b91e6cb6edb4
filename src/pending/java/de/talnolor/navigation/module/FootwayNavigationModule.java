/*
 * Guides a walking section from location fixes. Start accepts only an IVConSection, reads its
 * route points, navigation elements and destination, and requests fixes with an interval of 5000.
 * Each fix reaches FootwayLocationListener, which computes the distance to the destination and the
 * seconds left until the latest arrival. updateNavigation then maps the fix to a route segment and
 * element and derives statuses, and a FootwayNavigationEvent is sent last. Pause and resume only
 * cancel and renew the location request, while stop also clears the section and listener, so later
 * statuses are dropped.
 */
package de.talnolor.navigation.module;

import android.content.Context;

import de.talnolor.data.ConSection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.IVConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.NavigationElement;
import de.talnolor.navigation.api.NavigationModule;
import de.talnolor.navigation.api.NavigationModuleListener;
import de.talnolor.navigation.api.NavigationStatus;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.GeoUtils;

import java.util.Vector;

public class FootwayNavigationModule implements NavigationModule {
    /**
     * While this is null, pause and resume return false and stop does nothing.
     */
    private ConSection currentSection=null;
    private GeoPoint destination;
    private Vector<NavigationElement> navigationElements;
    private Vector<GeoPoint> routePoints;
    private LocationService locationService;
    private LocationServiceRequest locationRequest;
    private NavigationModuleListener listener;
    private MyCalendar latestArrival;
    /**
     * Index of the current navigation element, -1 until a fix first matches one.
     */
    private int elementIndex;

    public FootwayNavigationModule(Context c) {
        locationService = LocationServiceFactory.getLocationService(c);
        // A single request object is reused, so cancelRequest receives the same object that
        // requestLocation did.
        locationRequest = new LocationServiceRequest(new FootwayLocationListener()).setInterval(5000);
    }

    @Override
    public boolean startSectionNavigation(ConSection section, NavigationModuleListener listener, MyCalendar latestArrivalTime) {
        currentSection = section;
        // Cleared first, so a section without a GIS route keeps no route points from a previous
        // section and never matches a segment.
        routePoints = null;
        navigationElements = null;
        destination = null;
        elementIndex = -1;
        this.listener = listener;
        latestArrival = latestArrivalTime;

        if(section instanceof IVConSection) {
            IVConSection ivection = (IVConSection)section;
            if(ivection.hasGisRoute()) {
                routePoints = ivection.getGisRoute().getAllPoints();
                if(routePoints != null && !routePoints.isEmpty()) {
                    destination = routePoints.lastElement();
                }
                if(ivection.hasNavigation()){
                    navigationElements = ivection.getNavigation();
                }
            }
            // With no usable route, the destination falls back to the location of the arrival
            // stop.
            if(destination==null){
                destination = new GeoPoint(section.getArrivalStop().getLocation());
            }
            startLocationUpdates();
            return true;
        }
        // Other section types are refused, and no location updates are started.
        return false;
    }

    @Override
    public ConSection getCurrentSection() {
        return currentSection;
    }

    @Override
    public void updateLatestArrivalTime(MyCalendar latestArrivalTime) {
        latestArrival = latestArrivalTime;
    }

    @Override
    public boolean pauseSectionNavigation() {
        if(currentSection != null){
            stopLocationUpdates();
            return true;
        }
        return false;
    }

    @Override
    public boolean resumeSectionNavigation() {
        if(currentSection != null){
            startLocationUpdates();
            return true;
        }
        return false;
    }

    @Override
    public void stopSectionNavigation() {
        if(currentSection != null){
            stopLocationUpdates();
            currentSection = null;
            listener = null;
        }
    }

    private void startLocationUpdates(){
        locationService.requestLocation(locationRequest);
    }

    private void stopLocationUpdates(){
        locationService.cancelRequest(locationRequest);
    }

    /**
     * Checks run in this order: on-route status, then arrival, then time pressure. An arrival
     * below 50 ends the section and returns before any time status is sent.
     */
    private void updateNavigation(GeoPoint location, int distanceToEnd, int secondsTillArrival){
        int segment = findNearestSegment(location);
        if(segment >= 0){
            notifyStatus(NavigationStatus.ON_THE_WAY);
            if(updateCurrentElement(segment) && listener != null){
                listener.onIndexInSectionUpdate(elementIndex);
            }
        } else {
            notifyStatus(NavigationStatus.OFF_ROAD);
        }
        if(distanceToEnd < 50){
            // Stopped before the status goes out, so a next section that the listener starts on
            // this module is not stopped again here.
            NavigationModuleListener reachedListener = listener;
            stopSectionNavigation();
            if(reachedListener != null){
                reachedListener.onNavigationStatusUpdate(NavigationStatus.DESTINATION_REACHED);
            }
            return;
        }
        if(secondsTillArrival > 0){
            // Speed is distance per second left, using integer division. For example, 600 over 120
            // seconds gives 5 and reports CONNECTION_TIGHT, 1300 over 100 gives 13 and reports
            // CONNECTION_LOST, and 100 over 200 gives 0 and reports nothing. With no latest
            // arrival the seconds are Integer.MAX_VALUE, so the speed is 0.
            long speed = distanceToEnd / secondsTillArrival;
            if(speed > 10){
                notifyStatus(NavigationStatus.CONNECTION_LOST);
            }else if(speed > 1){
                notifyStatus(NavigationStatus.CONNECTION_TIGHT);
            }
        } else {
            // Zero or negative seconds left means the latest arrival time has passed.
            notifyStatus(NavigationStatus.CONNECTION_LOST);
        }
    }

    /**
     * Measures every segment between consecutive route points and returns the index of the nearest
     * segment's start point. It returns -1 when there are fewer than two points or when the
     * smallest squared distance exceeds 60*60.
     */
    private int findNearestSegment(GeoPoint location){
        double shortestDistance = Double.MAX_VALUE;
        int nearestSegment = -1;
        if(routePoints != null){
            for (int i = 0; i < routePoints.size() - 1; i++) {
                double distance = GeoUtils.distancePointLineSquare(routePoints.get(i), routePoints.get(i+1), location);
                if(distance < shortestDistance){
                    shortestDistance = distance;
                    nearestSegment = i;
                }
            }
        }
        if(shortestDistance > 60*60) nearestSegment = -1;
        return nearestSegment;
    }

    /**
     * Picks the first element whose end index is at or past the segment; with elements ending at 3
     * and 7, segment 5 selects element 1. Returns true only when this changes elementIndex, so the
     * listener hears only about changes. A segment beyond every end index leaves the index as it
     * was.
     */
    private boolean updateCurrentElement(int segment){
        if(navigationElements != null){
            for (int i = 0; i < navigationElements.size(); i++){
                if(segment <= navigationElements.get(i).getIdxEnd()){
                    if(elementIndex != i){
                        elementIndex = i;
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private void notifyStatus(NavigationStatus status){
        if(listener != null) {
            listener.onNavigationStatusUpdate(status);
        }
    }

    class FootwayLocationListener implements ILocationServiceListener{

        @Override
        public void onLocationFound(GeoPositioning gp) {
            GeoPoint location = new GeoPoint(gp.getLatitude(), gp.getLongitude());
            // Read before updateNavigation, which may stop the section and null the field on
            // arrival. This fix's event still reaches the listener that was active when the fix
            // came in.
            NavigationModuleListener currentListener = listener;
            int distanceToEnd = GeoUtils.distance(location, destination);
            int noAE = Integer.MAX_VALUE;
            // Integer.MAX_VALUE means no latest arrival is set. Otherwise the millisecond
            // difference from now is turned into seconds.
            int secondsTillArrival = latestArrival != null ?
                    (int)(latestArrival.getTimeInMillis() - new MyCalendar().getTimeInMillis()) / 1000 :
                    noAE;
            updateNavigation(location, distanceToEnd, secondsTillArrival);
            FootwayNavigationEvent fne = new FootwayNavigationEvent(null, gp, -1, distanceToEnd, secondsTillArrival);
            if(currentListener != null){
                currentListener.onNavigationUpdate(fne);
            }
        }

        @Override
        public void onError(ErrorType errorType) {
            // Errors and timeouts both report UNKNOWN_POSITION.
            notifyStatus(NavigationStatus.UNKNOWN_POSITION);
        }

        @Override
        public void onTimeout() {
            notifyStatus(NavigationStatus.UNKNOWN_POSITION);
        }
    }
}
