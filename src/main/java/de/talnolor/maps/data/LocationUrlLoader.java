/*
 * Turns a URL template into a location request for a bounding box and returns the locations it
 * yields. The constructor only stores the template. Each call to load fills the template from the
 * given request params, resolves it through UrlBuilder and hands the final URL to
 * UrlLocationRequestService. No state changes between calls, so one instance can serve several
 * requests.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.Location;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.UrlLocationRequestService;
import de.talnolor.maps.utils.UrlTemplates;
import de.talnolor.net.UrlBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LocationUrlLoader {
    public final String url;

    public LocationUrlLoader(String url) {
        this.url = url;
    }

    /**
     * Returns an empty list without any request when either bounding box corner is missing or the
     * template is empty. Coordinates are inserted as integer E6 values, for example longitude 13.4
     * becomes 13400000.
     */
    public List<Location> load(Context context, TalnolorLocationRequestParams params) {
        if (params.getBoundingBoxLL() == null || params.getBoundingBoxUR() == null || TextUtils.isEmpty(url)) {
            return new LinkedList<>();
        }

        // Build the base URL and replace the path / query params
        String baseUrl = UrlBuilder.resolveUrl(context, url
                .replace("$(z)", params.getZoom() + "")
                .replace("$(bbox_minx)", params.getBoundingBoxLL().getLongitudeE6() + "")
                .replace("$(bbox_miny)", params.getBoundingBoxLL().getLatitudeE6() + "")
                .replace("$(bbox_maxx)", params.getBoundingBoxUR().getLongitudeE6() + "")
                .replace("$(bbox_maxy)", params.getBoundingBoxUR().getLatitudeE6() + ""));

        // Replace layer parameter
        if (UrlTemplates.containsPlaceholder(baseUrl, "layer")) {
            // The categories are joined with "+": the separator is empty before the first item and
            // "+" afterwards, so ["a","b"] gives "a+b". With null or no categories the layer
            // placeholder is replaced by an empty string.
            String value = "";
            StringBuilder builder = new StringBuilder();
            Iterator<String> poiCats = params.getPoiCategories() != null ? params.getPoiCategories().iterator() : null;
            while (poiCats != null && poiCats.hasNext()) {
                builder.append(value).append(poiCats.next());
                value = "+";
            }
            baseUrl = UrlTemplates.replacePlaceholder(baseUrl, "layer", builder.toString());
        }

        // Perform the location request and return the location results
        return UrlLocationRequestService.getLocations(context, baseUrl);
    }

}
