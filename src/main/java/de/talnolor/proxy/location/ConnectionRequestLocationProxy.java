package de.talnolor.proxy.location;

import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StopSequence;
import de.talnolor.data.request.InstantSearchRunner;
import de.talnolor.data.request.connection.ConnectionRequestParamsHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorView;
import de.talnolor.positioning.CurrentLocationHandler;
import de.talnolor.utils.ResetTimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Location proxy for connection request param holders.
 */
public class ConnectionRequestLocationProxy implements FavoriteStationProxy,
        TrainForLocationProxy {
    // start, via and target location (can be repeated for multiple via values)
    public static final int START_LOCATION = 100;
    public static final int TARGET_LOCATION = 200;
    /**
     * Via and anti-via ids carry an index: VIA_LOCATION + i addresses via i, e.g. 302 is via 2.
     * Start and target are exact values.
     */
    public static final int VIA_LOCATION = 300;
    public static final int ANTI_VIA_LOCATION = 400;

    private TalnolorContext context;
    private TalnolorView view;

    private ConnectionRequestParamsHolder requestParamsHolder;
    /**
     * Pending current-location lookups keyed by station param; every access synchronizes on this
     * map.
     */
    private final Map<Integer, CurrentLocationHandler> currentLocationHandlers;
    private final InstantSearchRunner instantSearchRunner;

    /**
     * Which slot a FAVORITE fills; flips between start and target.
     */
    private int nextStation = START_LOCATION;

    private boolean disableScreenChanges;

    /**
     * Create a LocationProxy for the given request param holder and view
     *
     * @param context             the context
     * @param view                the view this proxy works on
     * @param paramsHolder        the params holder this proxy works and depends on
     * @param instantSearchRunner runner that's triggered after a search location has been changed
     */
    public ConnectionRequestLocationProxy(TalnolorContext context, TalnolorView view,
            ConnectionRequestParamsHolder paramsHolder, InstantSearchRunner instantSearchRunner) {
        this.context = context;
        this.view = view;
        requestParamsHolder = paramsHolder;
        this.instantSearchRunner = instantSearchRunner;
        currentLocationHandlers = new HashMap<Integer, CurrentLocationHandler>();
    }

    public ConnectionRequestLocationProxy(TalnolorContext context, TalnolorView view,
            ConnectionRequestParamsHolder paramsHolder) {
        this(context, view, paramsHolder, null);
    }

    public void setDisableScreenChanges(boolean disable) {
        disableScreenChanges = disable;
    }

    /**
     * Set a new station in the request param holder
     */
    public void setStation(Location loc, int param) {
        boolean showView = !disableScreenChanges;

        // A location other than type 98 for a slot with a pending lookup cancels that lookup and
        // also suppresses showing the view.
        synchronized (currentLocationHandlers) {
            if (currentLocationHandlers.containsKey(param) && loc != null && loc.getType() != 98) {
                currentLocationHandlers.get(param).cancel();
                currentLocationHandlers.remove(param);
                showView = false;
            }
        }

        // retrieve params to work on
        TalnolorConnectionRequestParams conRequestParms = requestParamsHolder
                .getRequestParams();

        // favorite selected: use the next station and switch to the other one
        if (param == FAVORITE) {
            // The flip here is overwritten by the start and target branches below whenever param
            // ends up as one of them.
            param = nextStation;
            setNextStation(param == ConnectionRequestLocationProxy.START_LOCATION
                    ? ConnectionRequestLocationProxy.TARGET_LOCATION
                    : ConnectionRequestLocationProxy.START_LOCATION);
        }

        // start location
        if (param == START_LOCATION) {
            Location start = conRequestParms.getStart();
            // beware, if the start is changed, the vias might need to be
            // cleared
            conRequestParms.setStart(loc);
            // Vias are cleared only when the start really changes, including to or from null;
            // clearVias is further gated by config.
            if ((start == null && loc != null)
                    || (start != null && loc == null)
                    || (start != null && !start.equals(loc))) {
                clearVias(conRequestParms);
            }
            applyTrain(null, conRequestParms);
            // Must follow applyTrain, which resets nextStation to START_LOCATION.
            setNextStation(ConnectionRequestLocationProxy.TARGET_LOCATION);
            conRequestParms
                    .setDate(newResetTime(conRequestParms
                            .getDate()));
        }
        // target location
        if (param == TARGET_LOCATION) {
            Location t = conRequestParms.getTarget();
            // beware, if the target is changed, the vias might need to be
            // cleared
            conRequestParms.setTarget(loc);
            if ((t == null && loc != null) || (t != null && loc == null)
                    || (t != null && !t.equals(loc))) {
                clearVias(conRequestParms);
            }
            // A null or type-1 target keeps the current train; any other target removes it.
            if (loc == null || loc.getType() == 1) {
                // don't change train
            } else {
                applyTrain(null, conRequestParms);
            }
            setNextStation(START_LOCATION);
            conRequestParms
                    .setDate(newResetTime(conRequestParms
                            .getDate()));
        }
        // via location
        int category = param / 100 * 100;
        // category rounds param down to a hundred, e.g. 302 gives 300, so param - VIA_LOCATION is
        // the via index 2. Start and target give 100 and 200 and match neither branch.
        if (category == VIA_LOCATION) {
            conRequestParms.setVia(param - VIA_LOCATION, loc);
        }
        // a-via location
        if (category == ANTI_VIA_LOCATION) {
            conRequestParms.setAntiVia(param - ANTI_VIA_LOCATION, loc);
        }

        // set request parms
        requestParamsHolder.setRequestParams(conRequestParms);

        // A new lookup replaces any pending one for this slot; the handler is given this proxy and
        // the slot param.
        if (loc != null && loc.getType() == 98) {
            // request the current location
            synchronized (currentLocationHandlers) {
                if (currentLocationHandlers.containsKey(param)) {
                    currentLocationHandlers.get(param).cancel();
                    currentLocationHandlers.remove(param);
                }

                CurrentLocationHandler h = new CurrentLocationHandler(context.getContext(),
                        this::setStation, param);
                currentLocationHandlers.put(param, h);
                h.getCurrentLocation();
            }
        }

        // show the view if required
        if (showView) {
            // Skipped when screen changes are disabled or a pending lookup was just cancelled.
            context.getTalnolorViewNavigation().showView(view, null, 9);
        }

        if (instantSearchRunner != null) {
            // Only a target change counts as LAST_LOCATION; a favorite has been mapped to its slot
            // by now.
            instantSearchRunner.search(param == ConnectionRequestLocationProxy.TARGET_LOCATION ? InstantSearchRunner.ChangedRequestParam.LAST_LOCATION : InstantSearchRunner.ChangedRequestParam.ANY);
        }
    }

    private void clearVias(@NonNull TalnolorConnectionRequestParams requestParams) {
        TalnolorConfig config = TalnolorConfig.getInstance();
        // Vias are kept unless this flag is set; the default is false.
        if (config.getBool("CONN_REQUEST_REMOVE_VIAS_ON_RP_CHANGE", false)) {
            for (int i = 0; i < requestParams.getMaxViaCount(); i++) {
                requestParams.setVia(i, null);
            }
        }
    }

    /**
     * The request time after a location change, as ResetTimeUtils gives it for the older calendar
     * type; no time (now) stays none.
     */
    private static MyCalendar newResetTime(MyCalendar date) {
        DateTimeValue reset = ResetTimeUtils.newResetTime(date == null ? null : new DateTimeValue(date.getTimeInMillis()));
        return reset == null ? null : new MyCalendar(new Date(reset.toEpochMillis()));
    }

    public void setNextStation(int next) {
        nextStation = next;
    }

    public int getNextStationForFavorites() {
        return nextStation;
    }

    /**
     * Set a new train to the request param holder
     */
    public boolean setTrain(Journey train) {
        // retrieve params to work on
        TalnolorConnectionRequestParams conRequestParms = requestParamsHolder
                .getRequestParams();

        // Params are written back only on a change, which is a null train or one with its stop
        // sequence loaded.
        boolean changed = applyTrain(train, conRequestParms);

        if (changed) {
            requestParamsHolder.setRequestParams(conRequestParms);
        }
        return changed;
    }

    /**
     * Null train: remove it and restart from START_LOCATION. A train without loaded stops is
     * ignored and returns false. Otherwise the search moves to the train's next stop.
     */
    private boolean applyTrain(Journey train,
            TalnolorConnectionRequestParams conRequestParms) {
        boolean changed = false;

        if (train == null) {
            conRequestParms.removeTrain();
            setNextStation(ConnectionRequestLocationProxy.START_LOCATION);
            changed = true;
        } else if (train.hasStopSequenceLoaded()) {
            StopSequence stops = train.getAllStops();
            String trainName = train.getName();
            String trainID = train.getHandle().getData();
            Location trainStart = stops.get(0).getLocation();
            MyCalendar trainStartDate = new MyCalendar(new Date(stops.getDepDate().toEpochMillis()));
            // End date is the departure day combined with the last stop's arrival time.
            MyCalendar trainEndDate = MyCalendar.convIntDateTimeToMyCalendar(
                    trainStartDate.getDaysInt(),
                    stops.get(stops.size() - 1).getArrivalTime());
            conRequestParms.setTrain(trainID, trainName, trainStart,
                    trainStartDate, trainEndDate);

            // find the first stop whose arrival is still ahead
            MyCalendar now = new MyCalendar();
            MyCalendar time = trainEndDate;
            int index = 0;

            // Checks all stops but the last, skipping negative arrival times; if none lies ahead,
            // index ends at the last stop.
            for (; index < stops.size() - 1; index++) {
                if (stops.get(index).getArrivalTime() >= 0) {
                    time = MyCalendar
                            .convIntDateTimeToMyCalendar(trainStartDate
                                            .getDaysInt(),
                                    stops.get(index).getArrivalTime());
                    if (time.getTimeInMillis() > now.getTimeInMillis()) {
                        break;
                    }
                }
            }

            if (index == stops.size() - 1) {
                time = trainEndDate;
            }

            // reset search start and time
            conRequestParms.setStart(stops.get(index).getLocation());
            conRequestParms.setDate(time);
            // The search restarts from that stop as a departure at its arrival time; trainId is
            // cleared while the train set above stays.
            conRequestParms.setDepart(true);
            conRequestParms.setTrainId(null);
            setNextStation(ConnectionRequestLocationProxy.TARGET_LOCATION);
            changed = true;
        }

        return changed;
    }
}
