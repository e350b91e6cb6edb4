/*
 * Fetches map locations from a configurable URL template. The request's zoom, bounding box and POI
 * categories are filled into placeholders, the resulting URL is requested with HTTP GET through
 * the HCI communication layer, and the response is parsed into locations. Missing bounding box
 * corners, an unset URL, a null result and any exception all end in an empty list, never null.
 */
package de.talnolor.maps.data;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.InternetException;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.parser.HciLocationParser;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.net.hci.HciCommunicator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AlternativeUrlLocationProvider implements AlternativeLocationProvider {

    private String url;

    /**
     * Leaves url null, so getLocations returns an empty list for instances made this way.
     */
    public AlternativeUrlLocationProvider() {
    }

    public AlternativeUrlLocationProvider(@NonNull String url) {
        this.url = url;
    }

    @Override
    public List<Location> getLocations(Context context, TalnolorLocationRequestParams params) {
        if (params.getBoundingBoxLL() == null || params.getBoundingBoxUR() == null || TextUtils.isEmpty(url)) {
            return new LinkedList<>();
        }
        // the configured url template stays untouched, placeholders are filled in a copy
        String requestUrl = url.replace("$(z)", params.getZoom() + "")
                .replace("$(bbox_minx)", params.getBoundingBoxLL().getLongitudeE6() + "")
                .replace("$(bbox_miny)", params.getBoundingBoxLL().getLatitudeE6() + "")
                .replace("$(bbox_maxx)", params.getBoundingBoxUR().getLongitudeE6() + "")
                .replace("$(bbox_maxy)", params.getBoundingBoxUR().getLatitudeE6() + "");
        // Local URL handling runs after the zoom and bounding box placeholders are filled but
        // before $(layer) is replaced.
        requestUrl = UrlFactory.localUrl(context, requestUrl);
        if (requestUrl.contains("$(layer)")) {
            StringBuilder sb = new StringBuilder();
            // Categories are joined with '+', so [bus, tram] becomes 'bus+tram'; null categories
            // replace $(layer) with an empty string.
            Iterator<String> iter = params.getPoiCategories() == null ? null : params.getPoiCategories().iterator();
            String seperator = "";
            while (iter != null && iter.hasNext()) {
                sb.append(seperator).append(iter.next());
                seperator = "+";
            }
            requestUrl = requestUrl.replace("$(layer)", sb.toString());
        }

        try {
            HciCommunicator comm = new HciCommunicator(context);
            // The callback ignores every event, so the outcome is read only from the returned
            // result.
            HCIResult result = comm.executeRequest(NetworkSessionFactory.createNetworkSession(context), requestUrl, new EmptyRequestCallback(), TalnolorDataTypes.HttpMethod.GET);
            if (result != null) {
                HciLocationParser parser = new HciLocationParser();
                return parser.parse(result, true);
            }
        } catch (Exception e) {
            // Any exception while requesting or parsing is logged at debug level and falls through
            // to the empty list.
            Log.d("JsonTask", "special data could not be fetched", e);
        }
        return new LinkedList<>();
    }

    /**
     * No-op callback passed to executeRequest; all five methods do nothing.
     */
    class EmptyRequestCallback implements TalnolorRequestCallback {

        private EmptyRequestCallback() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(RequestError err) {
        }

        @Override
        public void onInternetException(InternetException ine) {
        }

        @Override
        public void onRequestComplete() {
        }

        @Override
        public void onRawData(byte[] raw) {
        }
    }
}
