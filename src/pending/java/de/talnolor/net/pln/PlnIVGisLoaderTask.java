/*
 * Loads the route geometry and turn-by-turn segments for one section of a connection in the
 * background and hands them to a route holder. onPreExecute records an error code when the request
 * is unsupported or the device is offline. doInBackground then either skips the request, or builds
 * a URL from MainConfig entries, the service provider's session values and the connection,
 * downloads the XML reply and parses it with this object as consumer. entity collects segment and
 * koord entries into two vectors, and parserEnd turns them into a single-segment GisRoute and a
 * navigation list. onPostExecute reports success or a RequestError to the callback.
 */
package de.talnolor.net.pln;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRoute;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.NavigationHolder;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericNavigationElement;
import de.talnolor.data.pln.PlnServiceProvider;
import de.talnolor.data.request.RequestError;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.AppUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PlnIVGisLoaderTask extends AsyncTask<Void, Void, Boolean> implements IXmlConsumer {

    private Context context;
    private PlnServiceProvider serviceProvider;
    private Connection connection;
    /**
     * Zero-based index of the section within the connection; it is sent as-is as the element
     * parameter, and one-based as the section parameter when a connection id is used.
     */
    private int sectionIndex;
    private GisRouteHolder routeHolder;
    private LoadDataCallback callback;
    /**
     * Both vectors are filled by entity and set to null on every failure path of doInBackground,
     * so parserEnd treats null points as having no route.
     */
    private Vector<NavigationElement> navigationElements;
    private Vector<GeoPoint> points;
    /**
     * Null means no error so far; it is set by onPreExecute or by failures in doInBackground and
     * is read in onPostExecute.
     */
    private RequestError.ErrorCode errorCode;

    public PlnIVGisLoaderTask(Context context, PlnServiceProvider serviceProvider, Connection connection, int sectionIndex, GisRouteHolder routeHolder, LoadDataCallback callback) {
        this.context = context;
        this.serviceProvider = serviceProvider;
        this.connection = connection;
        this.sectionIndex = sectionIndex;
        this.routeHolder = routeHolder;
        this.callback = callback;
        navigationElements = new Vector<NavigationElement>();
        points = new Vector<GeoPoint>();
    }

    /**
     * This method is an empty dummy implementation of a method defined in
     * <code>IXmlConsumer</code>
     */
    public void parserStart() {
    }

    /**
     * This method is called from the parser, when a new token (start-tag,
     * end-tag,...) is found.
     *
     * @param name Name of the tag.
     * @param props Properties of the tag.
     */
    public boolean entity(String name, Hashtable<String, String> props, boolean empty, String streamValue) {
        // Each segment becomes one navigation element. Attributes that are missing or unparsable
        // keep their defaults: icon UNKNOWN, empty texts, index range 0 to 1, orientation U.
        if (name.equals("segment")) {
            String strIcon = "UNKNOWN";
            String strText1 = "";
            String strText2 = "";
            int startIdx = 0;
            int endIdx = 1;
            TalnolorDataTypes.GisOrientation orientation = TalnolorDataTypes.GisOrientation.U;
            for (Enumeration<String> keys = props.keys(); keys.hasMoreElements(); ) {
                String key = keys.nextElement();
                String val = props.get(key);
                if (key.equals("icon")) {
                    strIcon = val;
                } else if (key.equals("text1")) {
                    strText1 = val;
                } else if (key.equals("text2")) {
                    strText2 = val;
                } else if (key.equals("startIdx")) {
                    try {
                        startIdx = Integer.parseInt(val);
                    } catch (Exception e) {
                    }
                } else if (key.equals("endIdx")) {
                    try {
                        endIdx = Integer.parseInt(val);
                    } catch (Exception e) {
                    }
                } else if (key.equals("orientation")) {
                    // Orientation names map to the short enum constants, for example NORTH_EAST
                    // becomes NE; any other value leaves U.
                    if ("NORTH".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.N;
                    } else if ("SOUTH".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.S;
                    } else if ("WEST".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.W;
                    } else if ("EAST".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.E;
                    } else if ("NORTH_EAST".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.NE;
                    } else if ("NORTH_WEST".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.NW;
                    } else if ("SOUTH_EAST".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.SE;
                    } else if ("SOUTH_WEST".equals(val)) {
                        orientation = TalnolorDataTypes.GisOrientation.SW;
                    }
                }
            }
            GenericNavigationElement nav = new GenericNavigationElement(strIcon, strText1, strText2, startIdx, endIdx, -1, orientation);
            navigationElements.addElement(nav);
        } else if (name.equals("koord")) {
            // A coordinate missing x or y stays 0. A non-numeric value is not caught here, so the
            // exception leaves parse and doInBackground reports CGI_FAIL.
            int[] point = new int[2];
            for (Enumeration<String> keys = props.keys(); keys.hasMoreElements(); ) {
                String key = keys.nextElement();
                String val = props.get(key);
                if (key.equals("x")) {
                    point[0] = Integer.parseInt(val);
                } else if (key.equals("y")) {
                    point[1] = Integer.parseInt(val);
                }
            }
            // The GeoPoint receives y first and x second; points keep the order of the document.
            points.addElement(new GeoPoint(point[1], point[0]));
        }
        return false;
    }

    @Override
    public void parserEnd() {
        // points is null only after a failure path in doInBackground; otherwise even an empty
        // vector yields a route with one segment tied to the section at sectionIndex.
        if (points != null) {
            final GisRouteSegment segment = new GisRouteSegment(points, connection.getSection(sectionIndex));
            final GisRoute route = new GisRoute.Builder().addRouteSegment(segment).create();
            routeHolder.setGisRoute(route);
        } else {
            routeHolder.setGisRoute(null);
        }
        // Navigation elements are handed over only when the holder also implements
        // NavigationHolder.
        if (routeHolder instanceof NavigationHolder) {
            ((NavigationHolder)routeHolder).setNavigation(navigationElements);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without realgraph support, only IVConSection holders may be loaded.
        if (!TalnolorConfig.getInstance().isRealgraphAvailable() && !(routeHolder instanceof IVConSection)) {
            errorCode = RequestError.ErrorCode.REQUEST_UNSUPPORTED;
        }

        // This check runs last, so an offline device reports DEVICE_OFFLINE even when the request
        // is also unsupported.
        if (!AppUtils.isDeviceOnline(context)) {
            errorCode = RequestError.ErrorCode.DEVICE_OFFLINE;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Any error from onPreExecute skips the network entirely, and clearing both vectors marks
        // the result as empty.
        if (errorCode != null) {
            points = null;
            navigationElements = null;
            return false;
        }

        UrlFactory factory;

        factory = new UrlFactory(
                MainConfig.getInstance().getString("URL_FW_SERVER"),
                MainConfig.getInstance().getString("URL_FW_DOCUMENT"));

        factory.addStatistic(context);

        // Adds the numbered pairs URL_FW_KEY_0/URL_FW_VAL_0, then _1 and so on, stopping at the
        // first missing index; with keys 0, 1 and 3 configured, only 0 and 1 are added.
        for (int i = 0; MainConfig.getInstance().containsKey("URL_FW_KEY_" + i); i++) {
            factory.add(MainConfig.getInstance().getString("URL_FW_KEY_" + i),
                    MainConfig.getInstance().getString("URL_FW_VAL_" + i));
        }

        // A missing service provider returns false without an error code, which onPostExecute
        // reports as CGI_FAIL.
        if (serviceProvider == null) {
            return false;
        }
        // The value --- means no load-balance parameter is sent.
        if (!serviceProvider.getDirectRequestLoadBalance().equals("---")) {
            factory.add(MainConfig.getInstance().getString("URL_FW_LD"), serviceProvider.getDirectRequestLoadBalance());
        }
        factory.add(MainConfig.getInstance().getString("URL_FW_SEQNR"), "" + serviceProvider.getDirectRequestSessionSeqNr());
        factory.add(MainConfig.getInstance().getString("URL_FW_IDENT"), serviceProvider.getDirectRequestSessionIdent());
        factory.add(MainConfig.getInstance().getString("URL_FW_ELEMENT"), "" + sectionIndex);

        // Without a configured connection-id parameter, the connection is identified by checksum
        // and version instead of by its id.
        if (!MainConfig.getInstance().containsKey("URL_FW_CONID")) {
            String valueConChecksum = DataUtils.getConnectionChecksum(connection);
            // The checksum string is split at its first underscore, so a value like abc_7 gives
            // checksum abc and version 7.
            String conChecksum = valueConChecksum.substring(0, valueConChecksum.indexOf('_'));
            String conVersion = valueConChecksum.substring(valueConChecksum.indexOf('_') + 1);
            factory.add(MainConfig.getInstance().getString("URL_FW_CHECKSUM"), conChecksum);
            factory.add(MainConfig.getInstance().getString("URL_FW_VERSION"), conVersion);
        } else {
            factory.add(MainConfig.getInstance().getString("URL_FW_CONID"), connection.getId());
            factory.add(MainConfig.getInstance().getString("URL_FW_ID"), connection.getId());
            TalnolorDataTypes.ConnectionGisType gisType = connection.getGisType();
            // Bike-only, car-only and walk-only connections request the whole connection as
            // COMPLETE. Others request the one-based section, so sectionIndex 2 sends 3.
            if (gisType == TalnolorDataTypes.ConnectionGisType.BIKEONLY || gisType == TalnolorDataTypes.ConnectionGisType.CARONLY || gisType == TalnolorDataTypes.ConnectionGisType.WALKONLY) {
                factory.add(MainConfig.getInstance().getString("URL_FW_CONSEC"), "COMPLETE");
            } else {
                factory.add(MainConfig.getInstance().getString("URL_FW_CONSEC"), "" + (sectionIndex + 1));
            }
        }

        byte[] data;
        try {
            // A failed download is reported as CANCELLED.
            data = NetworkSessionFactory.createNetworkSession(context).downloadByteArray(UrlFactory.localizeUrl(context, factory.getUrl()));
        } catch (InternetException e) {
            points = null;
            navigationElements = null;
            errorCode = RequestError.ErrorCode.CANCELLED;
            return false;
        }

        XmlParser p = new XmlParser(this);
        try {
            // Any Throwable raised while parsing, such as a bad coordinate number, becomes
            // CGI_FAIL.
            p.parse(data);
        } catch (Throwable e) {
            points = null;
            navigationElements = null;
            errorCode = RequestError.ErrorCode.CGI_FAIL;
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // With no callback the result is dropped. A false result without an error code is reported
        // as CGI_FAIL.
        if (callback != null) {
            if (result) {
                callback.onLoadingComplete();
            } else {
                if (errorCode != null) {
                    callback.onLoadingError(new RequestError(errorCode,null));
                } else {
                    callback.onLoadingError(new RequestError(RequestError.ErrorCode.CGI_FAIL,null));
                }
            }
        }
    }
}
