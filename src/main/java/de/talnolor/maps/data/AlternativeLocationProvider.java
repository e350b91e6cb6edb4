/*
 * Declares a source of extra map locations, returning a list of them for an Android context and
 * request parameters.
 */
package de.talnolor.maps.data;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;

import java.util.List;

public interface AlternativeLocationProvider {

    List<Location> getLocations(Context context, TalnolorLocationRequestParams params);

}
