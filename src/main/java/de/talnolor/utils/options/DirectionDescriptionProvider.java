/*
 * Describes the direction filter of a station table request using the name of its first possible
 * destination. Other request types, or a request with no destinations, give "".
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.utils.OptionDescriptionProvider;

/**
 * A description provider for the "direction" option for station tables.
 */
public class DirectionDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;
    public final StationTableRequest stationTableRequest;

    public DirectionDescriptionProvider(Context context, BaseRequest request) {
        this.context = context;
        // Only StationTableRequest carries destinations, so any other request leaves the field
        // null.
        this.stationTableRequest = (request instanceof StationTableRequest) ? (StationTableRequest) request : null;
    }

    @Override
    public String getOptionsDescription() {
        if (stationTableRequest == null) {
            return "";
        }

        final Location[] allLocations = stationTableRequest.getPossibleDestinations();
        // Only allLocations[0] is shown. With destinations [X, Y], the text names X alone.
        if (allLocations.length != 0) {
            return context.getString(R.string.haf_direction_description, allLocations[0].getName());
        }

        return "";
    }
}
