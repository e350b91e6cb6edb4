package de.talnolor.positioning;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.framework.TalnolorView;
import de.talnolor.positioning.lookup.ReverseLookupService;
import de.talnolor.positioning.request.AgeConstraint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.utils.AppUtils;

/**
 * CurrentLocationHandler requests and processes a device's current location.
 * <p>
 * Calling getCurrentLocation() starts the actual request of the current position.
 */
public class CurrentLocationHandler implements ILocationServiceListener {


    protected TalnolorView backScreen;

    protected TalnolorContext talnolorContext;

    protected final int needStationFor;

    protected final INeedStation needStation;

    protected String stack;

    /**
     * In milliseconds. The constructor reads it into locationRequest, and setSearchTime also
     * updates that request's timeout.
     */
    protected int searchTime = 20000;

    LocationServiceRequest locationRequest;

    ReverseLookupService reverseLookup;

    protected final LocationService localization;

    /**
     * Constructor which gets all dependencies needed to support the work as generic as possible
     *
     * @param context        a TalnolorContext instance
     * @param initScreen     the initial view
     * @param initLocationId a String denoting the location used later on
     * @param destination    a INeedStation instance taking care of the location
     * @param screenId       the id the station is needed for
     */
    public CurrentLocationHandler(TalnolorContext context, TalnolorView initScreen, String initLocationId, INeedStation destination,
                           int screenId) {
        talnolorContext = context;
        backScreen = initScreen;
        stack = initLocationId;
        needStation = destination;
        needStationFor = screenId;
        localization = LocationServiceFactory.getLocationService(talnolorContext.getContext());
        // Times out after searchTime and uses AgeConstraint.NOW.
        locationRequest = (new LocationServiceRequest(this)).setTimeout(searchTime).addConstraint(AgeConstraint.NOW);
        reverseLookup = new ReverseLookupService(context.getContext());
    }

    /**
     * Start the request for the current position
     */
    public void getCurrentLocation() {
        // Uses the same lock as cancelRequest, so a new request and a cancel do not interleave on
        // the flag.
        synchronized (this) {
            cancelled = false;
        }
        // Tells the new callback whether this call cancelled an earlier pending task.
        final BooleanHolder stopByCanceledPrev = new BooleanHolder(false);
        // Only one last-location task is kept. An earlier one is cancelled before it is replaced.
        if (pendingTask != null) {
            pendingTask.cancel();
            stopByCanceledPrev.value = true;
        }
        pendingTask = localization.getLastLocation(new CurrentLocationCallback(this, stopByCanceledPrev));
    }

    private CancelableTask pendingTask;
    boolean cancelled = false;

    /**
     * Cancel a current request for the current location
     */
    public void cancelRequest() {
        // Cancels locationRequest and sets the flag. pendingTask is not touched here.
        synchronized (this) {
            localization.cancelRequest(locationRequest);
            cancelled = true;
        }
    }

    /**
     * Set the amount of time the positioning the current location should tried before canceling the
     * request
     *
     * @param timeout the duration to use in milliseconds
     */
    public void setSearchTime(int timeout) {
        searchTime = timeout;
        locationRequest.setTimeout(timeout);
    }

    /**
     * Callback called if getting the current location timed out
     */
    @Override
    public void onTimeout() {

    }

    /**
     * Callback called if the GPS service failed during in getting the current location
     *
     * @param type the type of the failure
     */
    @Override
    public void onError(final ErrorType type) {
        // The error is handled on the UI thread, whichever thread reports it.
        AppUtils.runOnUiThread(new LocationErrorTask(this, type));
    }

    /**
     * Callback called if a location for the current position was found; requests the current
     * location again
     *
     * @param position the {@link GeoPositioning} of the current location
     */
    @Override
    public void onLocationFound(GeoPositioning position) {
        // Any last-location task that is still pending is cancelled first.
        getCurrentLocation();
    }

    /**
     * Wrapper to mutate a boolean
     * <p>
     * Simulation of a mutable boolean, which allows to modify the value also from closures
     */
    public class BooleanHolder {
        public boolean value;

        public BooleanHolder(boolean value) {
            this.value = value;
        }
    }
}
