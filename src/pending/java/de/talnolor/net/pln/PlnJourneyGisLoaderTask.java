/*
 * Loads the route geometry of one journey section through two background requests and hands the
 * part between the section's stops to a route holder. loadTrainInfo first requests the trip handle
 * as XML, parsed by this object, which stores the trip number, cycle and puic. loadRouteData then
 * sends those values encoded by getCodedTrainNumber and keeps the JSON reply bytes. On the UI
 * thread, onPostExecute either loads the section's stop sequence first, with this object as its
 * callback, or calls applyGisRoute at once; applyGisRoute locates the section's stops in the
 * journey, slices the route points between them and sets the route on the holder. Errors recorded
 * in errorCode reach the callback as a RequestError.
 */
package de.talnolor.net.pln;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRoute;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;
import de.talnolor.net.ConfigAwareUrlFactory;
import de.talnolor.net.TalnolorDataLoaderFactory;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlnJourneyGisLoaderTask extends AsyncTask<Void, Void, Boolean> implements LoadDataCallback, IXmlConsumer {
    private Context context;
    private int sectionIndex;
    private Connection connection;
    private GisRouteHolder routeHolder;
    private Vector<GeoPoint> points;
    private LoadDataCallback callback;
    /**
     * These hold the trip handle values from the first reply; -1 means not yet known, and
     * loadTrainInfo succeeds only if all three are set.
     */
    private int tripNumber;
    private int cycle, puic;
    /**
     * Created once in the constructor and used for both requests.
     */
    private NetworkSession networkSession;
    /**
     * Raw JSON reply of the route request, decoded later on the UI thread by applyGisRoute.
     */
    private byte[] responseBytes;
    private RequestError.ErrorCode errorCode;

    public PlnJourneyGisLoaderTask(Context context, Connection connection, int sectionIndex, GisRouteHolder routeHolder, LoadDataCallback callback) {
        this.context = context;
        this.connection = connection;
        this.sectionIndex = sectionIndex;
        this.routeHolder = routeHolder;
        this.callback = callback;
        points = new Vector<>();
        networkSession = NetworkSessionFactory.createNetworkSession(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!TalnolorConfig.getInstance().isRealgraphAvailable()) {
            errorCode = RequestError.ErrorCode.REQUEST_UNSUPPORTED;
        }
        // The offline check runs second, so it overrides an unsupported code.
        if (!AppUtils.isDeviceOnline(context)) {
            errorCode = RequestError.ErrorCode.DEVICE_OFFLINE;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // An error from onPreExecute skips both requests.
        if (errorCode != null) {
            return false;
        }
        if (loadTrainInfo()) { // Loads the trip handle, then the route data
            return loadRouteData();
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The section must be a JourneyConSection. If its stop sequence is missing, it is loaded
        // first, and findStopIndices runs only once onLoadingComplete is reached.
        if (result && !((JourneyConSection) connection.getSection(sectionIndex)).hasStopSequenceLoaded()) {
            ((JourneyConSection) connection.getSection(sectionIndex)).loadStopSequence(TalnolorDataLoaderFactory.getInstance(context), this);
        } else if (result) {
            applyGisRoute();
            callback.onLoadingComplete();
        } else {
            // A false result without an error code is reported as CGI_FAIL.
            if (errorCode != null) {
                callback.onLoadingError(new RequestError(errorCode, null));
            } else {
                callback.onLoadingError(new RequestError(RequestError.ErrorCode.CGI_FAIL, null));
            }
        }
    }

    @Override
    public void onLoadingError(RequestError error) {
        if (callback != null) {
            callback.onLoadingError(error);
        }
    }

    @Override
    public void onLoadingComplete() {
        // Reached after loadStopSequence finishes; the route is built only when a callback is
        // present to be told about it.
        if (callback != null) {
            applyGisRoute();
            callback.onLoadingComplete();
        }
    }

    @Override
    public void parserStart() {
        // Resets the handle so that values from an earlier parse are not reused.
        tripNumber = -1;
        cycle = -1;
        puic = -1;
    }

    @Override
    public boolean entity(String entityName, Hashtable<String, String> props, boolean empty, String streamValue) {
        if (entityName.equals("JHandle")) {
            // All three attributes must be present, otherwise the handle stays at -1. A
            // non-numeric value sets REQUEST_INCOMPLETE, and fields parsed before the failure are
            // cleared again in parserEnd.
            if (props.get("cycle") != null && props.get("puic") != null && props.get("tNr") != null) {
                try {
                    tripNumber = Integer.parseInt(props.get("tNr"));
                    cycle = Integer.parseInt(props.get("cycle"));
                    puic = Integer.parseInt(props.get("puic"));
                } catch (Exception e) {
                    errorCode = RequestError.ErrorCode.REQUEST_INCOMPLETE;
                }
            }
        } else if (entityName.equals("Err")) {
            errorCode = RequestError.ErrorCode.CGI_FAIL;
        }
        return false;
    }

    @Override
    public void parserEnd() {
        // Makes the handle all-or-nothing: a partial handle, or a negative value from the reply,
        // resets all three to -1.
        if (tripNumber < 0 || cycle < 0 || puic < 0) {
            tripNumber = -1;
            cycle = -1;
            puic = -1;
        }
    }

    /**
     * Loads trip information from MainConfig.URL_TID
     *
     * @return false if an error occurred
     */
    private boolean loadTrainInfo() {
        puic = -1;
        cycle = -1;
        tripNumber = -1;
        try {
            // A negative departure time at the departure stop switches the lookup to the arrival
            // stop and its arrival board data.
            boolean dep = connection.getSection(sectionIndex).getDepartureStop().getDepartureTime() >= 0;
            final UrlFactory factory = buildTrainInfoUrl(dep);
            final String url = UrlFactory.localizeUrl(context, factory.getUrl());

            final XmlParser parser = new XmlParser(this);

            // The parser is passed with the request so this object receives the handle. GET is
            // used only when the factory forces it; otherwise POST is used.
            networkSession.downloadByteArray(
                    url,
                    null,
                    parser,
                    factory.getForceHttpGet() ? TalnolorDataTypes.HttpMethod.GET : TalnolorDataTypes.HttpMethod.POST
            );

            // If any of these is not set, we have an error
            return (tripNumber != -1 && cycle != -1 && puic != -1);
        } catch (InternetException e) {
            // A download failure becomes CANCELLED; any other Throwable, including parser errors,
            // becomes CGI_FAIL.
            errorCode = RequestError.ErrorCode.CANCELLED;
            return false;
        } catch (Throwable t) {
            errorCode = RequestError.ErrorCode.CGI_FAIL;
            return false;
        }
    }

    /**
     * Construct an UrlFactory (containing the URL needed for a request to
     * receive information about the given trip (an interjourney section))
     *
     * @param dep Whether this is a request for departure (true) or arrival
     * information
     * @return factory containing the URL
     */
    private UrlFactory buildTrainInfoUrl(boolean dep) {
        final ConfigAwareUrlFactory factory = new ConfigAwareUrlFactory(context, "URL_TID_", "");

        // The board type is the departure or arrival variant, depending on dep.
        factory.addWithPrefix("BOARDTYPE", MainConfig.getInstance().getString(dep ? "URL_TID_VAL_AB" : "URL_TID_VAL_AN"));
        final ConSection section = connection.getSection(sectionIndex);
        final int depStationNumber = section.getDepartureStop().getLocation().getStationNumber();
        final int arrStationNumber = section.getArrivalStop().getLocation().getStationNumber();
        // The station is sent with a leading #, so station 8000105 gives #8000105. The opposite
        // end of the section is added as a filter unless its number is 0.
        factory.addWithPrefix("STID", "#" + (dep ? depStationNumber : arrStationNumber));
        if (dep && arrStationNumber != 0) {
            factory.addWithPrefix("LOCF_STID", arrStationNumber + "");
        } else if (!dep && depStationNumber != 0) {
            factory.addWithPrefix("LOCF_STID", depStationNumber + "");
        }
        // Only Product sections add their name as a text filter.
        if (section instanceof Product) {
            factory.addWithPrefix("TEXTF", section.getName());
        }

        // The timestamp combines the connection's departure day with the section's departure or
        // arrival time.
        MyCalendar calTemp = MyCalendar.convIntDateTimeToMyCalendar(
                connection.getDepartureDate().getDaysInt(),
                dep ? section.getDepartureStop().getDepartureTime() : section.getArrivalStop().getArrivalTime());

        int timeInt = calTemp.getTimeInt();
        StringBuffer time = new StringBuffer();
        // Hours wrap at 24 and both parts are zero-padded, so a time int of 2507 becomes 01:07 and
        // 905 becomes 09:05.
        int hours = timeInt / 100 % 24;
        if (hours < 10) {
            time.append("0");
        }
        time.append(hours);
        time.append(":");
        int minutes = timeInt % 100;
        if (minutes < 10) {
            time.append("0");
        }
        time.append(minutes);

        factory.addWithPrefix("TIME", time.toString());
        factory.addWithPrefix("DATE", calTemp.getTalnolorRequestDate());
        return factory;
    }

    /**
     * Loads the data of the route, using
     * {@link #buildRouteDataUrl()}
     *
     * @return True if the loading was succesful, false if not.
     */
    private boolean loadRouteData() {
        try {
            final UrlFactory factory = buildRouteDataUrl();
            final String url = UrlFactory.localizeUrl(context, factory.getUrl());
            // Success only requires a non-null reply; its content is checked later, when it is
            // parsed.
            responseBytes = networkSession.downloadByteArray(url);
            return responseBytes != null;
        } catch (InternetException e) {
            errorCode = RequestError.ErrorCode.CANCELLED;
            return false;
        } catch (Throwable t) {
            errorCode = RequestError.ErrorCode.CGI_FAIL;
            return false;
        }
    }

    /**
     * Creates the UrlFactory for loading route data.
     *
     * @return UrlFactory for the route URL
     */
    private UrlFactory buildRouteDataUrl() {
        final MainConfig mc = MainConfig.getInstance();
        UrlFactory factory = new UrlFactory(mc.getString("URL_RG_SERVER"), mc.getString("URL_RG_DOCUMENT"));
        factory.add(mc.getString("URL_RG_LOC_KEY"), mc.getString("URL_RG_LOC_VAL"));
        factory.add(mc.getString("URL_RG_TPL_KEY"), mc.getString("URL_RG_TPL_VAL"));
        factory.add(mc.getString("URL_RG_NV"), mc.getString("URL_RG_NV_RG"));
        // getCodedTrainNumber returns null for an incomplete handle, but doInBackground calls this
        // only after loadTrainInfo has confirmed all three values.
        factory.add(mc.getString("URL_RG_TID"), getCodedTrainNumber());
        return factory;
    }

    /**
     * Generates the encoded train number for the current connection section
     *
     * @return encoded train number, or null if the trip handle is incomplete
     */
    public String getCodedTrainNumber() {

        if (tripNumber == -1 || puic == -1 || cycle == -1) {
            return null;
        }
        // Each call yields a different string for the same trip. The first field is three times r1
        // and the third is twice r2; the trip number is shifted by r1, the cycle by the absolute
        // difference of r1 and r2, and puic is sent as is. For example, r1 10, r2 4, trip 500,
        // cycle 7 and puic 80 give 30/510/8/13/80.
        int randomFactor1 = (int) (Math.random() * 333333.0);
        int randomFactor2 = (int) (Math.random() * 499999.0);

        int trainId1 = 3 * randomFactor1;
        int trainId2 = tripNumber + randomFactor1;
        int trainId3 = 2 * randomFactor2;
        int trainId4 = cycle + Math.abs(randomFactor1 - randomFactor2);
        int trainId5 = puic;

        return trainId1 + "/" + trainId2 + "/" + trainId3 + "/" + trainId4 + "/" + trainId5;
    }

    /**
     * Finds the departure and arrival stops of the current section within
     * the stops of its journey
     *
     * @return indices[0] == departure.getIndex(), indices[1] ==
     * arrival.getIndex()
     */
    private int[] findStopIndices() {
        // -1 means not found; if both stay -1, parseRoutePoints keeps the whole route.
        int indices[] = new int[2];
        indices[0] = -1;
        indices[1] = -1;
        Journey jrn = (Journey) connection.getSection(sectionIndex);
        int depStationNumber;
        int depDepartureTime;
        int arrStationNumber;
        int arrArrivalTime;
        Stop currentStop;
        Stop depStop = connection.getSection(sectionIndex).getDepartureStop();
        Stop arrStop = connection.getSection(sectionIndex).getArrivalStop();
        depStationNumber = depStop.getLocation().getStationNumber();
        // Times are compared modulo 2400, so a next-day time of 2510 matches 110.
        depDepartureTime = depStop.getDepartureTime() % 2400;
        arrStationNumber = arrStop.getLocation().getStationNumber();
        arrArrivalTime = arrStop.getArrivalTime() % 2400;
        int stopCount = jrn.getAllStops().getStopCount();
        for (int i = 0; i < stopCount; i++) {
            currentStop = jrn.getAllStops().getStop(i);
            int currDepTime = currentStop.getDepartureTime() % 2400;
            int currArrTime = currentStop.getArrivalTime() % 2400;
            int currNumber = currentStop.getLocation().getStationNumber();
            // The last stop matching both station and departure time wins.
            if (currNumber == depStationNumber && depDepartureTime == currDepTime) {
                indices[0] = i;
            }
            if (currNumber == arrStationNumber) {
                // An arrival match counts only once a departure index has been found, and a later
                // matching stop overwrites it.
                if (indices[0] != -1 && arrArrivalTime == currArrTime) {
                    indices[1] = i;
                }
            }
        }
        return indices;
    }

    /**
     * Each entry of stops carries the pathIdx of its position in rgpoints. The method walks all
     * points, notes where the departure and arrival stops fall, and returns the inclusive range
     * between them; missing keys or malformed JSON return null.
     */
    private Vector<GeoPoint> parseRoutePoints(String results, int[] indices) {
        final Vector<GeoPoint> RoutePoints = new Vector<>();
        try {
            final JSONObject json = new JSONObject(results);
            final JSONArray stops = json.getJSONArray("stops");
            final JSONArray rgpoints = json.getJSONArray("rgpoints");

            final int stopsCount = stops.length();
            int i_stops = 0;
            int i_points = 0;
            int start = 0;
            // inclusive index of the last point; defaults to the end of the route
            int end = rgpoints.length() - 1;
            // An empty stops array throws a JSONException here, which is caught below.
            int nextTargetPathIdx = stops.getJSONObject(i_stops).getInt("pathIdx");
            for (JSONObject point; i_points < rgpoints.length(); i_points++) {
                // The last stop is never matched, so an arrival at the journey's final stop keeps
                // end at the last point. For example, pathIdx 0, 4, 9 over 12 points with indices
                // 1 and 2 sets start to 4, keeps end at 11, and returns 8 points.
                if (i_points == nextTargetPathIdx && i_stops < stopsCount - 1) {
                    if (i_stops == indices[0]) {
                        start = i_points;
                    }
                    if (i_stops == indices[1]) {
                        end = i_points;
                    }
                    ++i_stops;
                    nextTargetPathIdx = i_stops == stopsCount - 1 ? rgpoints.length() - 1 :
                            stops.getJSONObject(i_stops).getInt("pathIdx");
                }

                point = rgpoints.getJSONObject(i_points);
                // Points are built with y first, then x, as in the XML coordinate loader.
                RoutePoints.add(new GeoPoint(point.getInt("y"), point.getInt("x")));
            }

            // end is inclusive, hence end+1 for subList.
            return new Vector<>(RoutePoints.subList(start, end+1));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Applies the loaded GisRoute to the route holder.
     */
    private void applyGisRoute() {
        int indices[] = findStopIndices();

        // The route reply is read as UTF-8 JSON.
        String json = ByteArrayTools.getUTF8String(responseBytes);
        points = parseRoutePoints(json, indices);

        // A JSON failure leaves the holder with a null route.
        if (points != null) {
            final GisRouteSegment segment = new GisRouteSegment(
                    points,
                    connection.getSection((sectionIndex))
            );

            final GisRoute route = new GisRoute.Builder().addRouteSegment(segment).create();
            routeHolder.setGisRoute(route);
        } else {
            routeHolder.setGisRoute(null);
        }
    }
}
