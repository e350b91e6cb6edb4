/*
 * Builds print-to-web request URLs from connection or station-table parameters and starts
 * background downloads. downloadRelationRequest and downloadRelation each pass this downloader,
 * the context, their input and the callback to a task run on a new thread. The package-private
 * helpers downloadRawData, buildRequestUrl and parseErrorResponse are reachable by those tasks.
 * URL keys and fixed values are read from MainConfig, and locations are encoded as @-separated
 * fields.
 */
package de.talnolor.data.request.print2web;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.UrlFactory;

import java.util.Map;

public class P2WDownloader {

    final Context context;

    /**
     * Adds the two print-to-web events to the general request callback; both are marked to run on
     * the main thread.
     */
    public interface Callback extends TalnolorRequestCallback {
        @MainThread
        void onRequestUpdated(Request request);
        @MainThread
        void onRelationComplete(final Relation relation);
    }

    public P2WDownloader(Context context) {
        this.context = context;
    }

    private boolean isSessionCanceled(NetworkSession runningSession) {
        return runningSession.isCanceled();
    }

    /**
     * Returns null when the session is canceled before the download starts or by the time it ends;
     * in the second case onRawData has already received the bytes. The URL is localized for the
     * context before downloading.
     */
    final byte[] downloadRawData(NetworkSession ns, String url, @NonNull Callback callback) {
        if (isSessionCanceled(ns)) {
            return null;
        }
        byte[] raw = ns.downloadByteArray(UrlFactory.localizeUrl(context, url));
        callback.onRawData(raw);
        if (isSessionCanceled(ns)) {
            return null;
        }
        return raw;
    }

    public void downloadRelationRequest(TalnolorRequestParams requestParams, @NonNull Callback callback) {
        RelationRequestDownloadTask downloader = new RelationRequestDownloadTask(this, context, requestParams, callback);

        // Each call starts its own new thread, so concurrent calls run in parallel.
        new Thread(downloader).start();
    }

    @NonNull
    RequestError parseErrorResponse(Map<String, String> similarMap) {
        if (similarMap == null) {
            return new RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, null);
        }

        String error = similarMap.get("error");
        String errortext = similarMap.get("errortext");

        Resources res = context.getResources();

        // try to get the error message externalized (form the resources)
        try {
            if (error != null) {
                // getIdentifier returns 0 when no resource named haf_error_server_ plus the code
                // exists, so the server's errortext is kept then; an exception in the lookup also
                // keeps it.
                int ResId = res.getIdentifier("haf_error_server_" + error, "string", context.getPackageName());
                if (ResId != 0) {
                    errortext = res.getString(ResId);
                }
            }
        }
        catch (Exception e) {
            // do nothing
        }

        if (errortext == null) {
            errortext = res.getString(R.string.haf_error_unknown);
        }
        return new RequestError(RequestError.ErrorCode.P2W_FAILED, null, errortext);
    }

    public void downloadRelation(Request request, @NonNull Callback callback) {
        RelationDownloadTask downloader = new RelationDownloadTask(this, context, request, callback);

        new Thread(downloader).start();
    }

    /**
     * @param request
     * @return absolute URL for P2W request
     */
    String buildRequestUrl(TalnolorRequestParams request) {
        UrlFactory url;
        // Anything that is not connection params is cast to station-table params, so other param
        // types fail here with a ClassCastException.
        if (request instanceof TalnolorConnectionRequestParams) {
            url = createConnectionUrlFactory((TalnolorConnectionRequestParams) request);
        } else {
            url = createStationTableUrlFactory((TalnolorStationTableRequestParams) request);
        }
        url.addStatistic(context);
        url.add(MainConfig.getInstance().getString("URL_P2W_KEY_SPMO"), "1");

        return url.getUrl();
    }

    private UrlFactory createConnectionUrlFactory(TalnolorConnectionRequestParams request) {
        UrlFactory url = new UrlFactory(MainConfig.getInstance().getString("URL_P2W_SERVER"), MainConfig.getInstance().getString("URL_P2W_DOCUMENT"));

        // Fixed key/value pairs are numbered from 0 and read until the first missing key, so a gap
        // ends the list: with KEY_0 and KEY_2 but no KEY_1, only pair 0 is added.
        for (int i = 0; MainConfig.getInstance().containsKey("URL_P2W_KEY_" + i); i++) {
            url.add(MainConfig.getInstance().getString("URL_P2W_KEY_" + i), MainConfig.getInstance().getString("URL_P2W_VAL_" + i));
        }
        url.add(MainConfig.getInstance().getString("URL_P2W_KEY_BHF_START"), buildLocationParam(request.getStart()));
        url.add(MainConfig.getInstance().getString("URL_P2W_KEY_BHF_ZIEL"), buildLocationParam(request.getTarget()));
        // Via-Liste
        for (int i = 0; i < request.getMaxViaCount(); i++) {
            if (request.getVia(i) != null) {
                // Via keys are numbered from 1 after the slot index, and empty slots are skipped
                // without renumbering: with only slot 1 set, the sole via parameter is the via key
                // plus 2.
                url.add(MainConfig.getInstance().getString("URL_P2W_KEY_BHF_VIA") + (i + 1), buildLocationParam(request.getVia(i)));
            }
        }
        // Produkt-Filter
        if (!request.getProducts().equals("")) {
            // An empty product string adds no product filter at all.
            url.add(MainConfig.getInstance().getString("URL_P2W_KEY_PROD"), request.getProducts());
        }
        return url;
    }

    private UrlFactory createStationTableUrlFactory(TalnolorStationTableRequestParams request) {
        UrlFactory url = new UrlFactory(MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_SERVER"), MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_DOCUMENT"));

        for (int i = 0; MainConfig.getInstance().containsKey("URL_ABFAHRTSTAFEL_KEY_" + i); i++) {
            url.add(MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_KEY_" + i), MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_VAL_" + i));
        }

        url.add(MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_STATION_KEY"), buildLocationParam(request.getStart()));
        Location[] stationFilter = request.getStationFilter();
        if (!request.getProducts().equals("")) {
            // The station-table product filter is sent with a 1: prefix before the product string.
            url.add(MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_PRODUCTFILTER_KEY"), "1:" + request.getProducts());
        }
        if (stationFilter != null) {
            // Only the first entry of the station filter is sent as the direction.
            url.add(MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_DIRECTIONFILTER_KEY"), buildLocationParam(stationFilter[0]));
        }
        if (request.getTextFilter() != null) {
            url.add(MainConfig.getInstance().getString("URL_ABFAHRTSTAFEL_TEXTFILTER_KEY"), request.getTextFilter());
        }

        return url;
    }

    private static String buildLocationParam(Location location) {
        // Fields are joined with @ after the leading A=; a location of type 1 named Main with
        // station number 8000 gives A=1@O=Main@L=8000, and a station number of 0 leaves out the L
        // field.
        StringBuilder sb = new StringBuilder();
        sb.append("A=");
        sb.append(location.getType());
        sb.append("@O=");
        sb.append(location.getName());
        if (location.getStationNumber() != 0) {
            sb.append("@L=");
            sb.append(location.getStationNumber());
        }
        // Coordinates are omitted only when both are 0. If either is nonzero, both are written.
        // X is the longitude and Y the latitude, in millionths of a degree.
        GeoPoint point = location.getGeoPoint();
        if (point != null && (point.getLongitudeE6() != 0 || point.getLatitudeE6() != 0)) {
            sb.append("@X=");
            sb.append(point.getLongitudeE6());
            sb.append("@Y=");
            sb.append(point.getLatitudeE6());
        }
        return sb.toString();
    }
}
