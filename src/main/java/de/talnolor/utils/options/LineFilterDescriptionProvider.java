/*
 * Describes the line filter of a connection request. The output is an inclusive or exclusive
 * label, a fixed label, and the filtered lines joined by commas. A request that is not a
 * ConnectionRequest, or that has no filter lines, gives "".
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.OptionDescriptionProvider;

/**
 * A description provider for the "Line Filter" options for connections.
 */
public class LineFilterDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;

    public final ConnectionRequest connectionRequest;

    public LineFilterDescriptionProvider(Context context, BaseRequest baseRequest) {
        this.context = context;
        this.connectionRequest = (baseRequest instanceof ConnectionRequest) ?
                (ConnectionRequest) baseRequest : null;
    }

    @Override
    public String getOptionsDescription() {
        // A null array and an empty array both mean no filter, so both fall through to "".
        if (connectionRequest != null && connectionRequest.getJourneyFilterLines() != null && connectionRequest.getJourneyFilterLines().length != 0) {
            final String line_filters = connectionRequest.isJourneyFilterLinesInclude() ?
                    context.getString(R.string.haf_option_line_filter_inclusive) :
                    context.getString(R.string.haf_option_line_filter_exclusive);
            final String only = context.getString(R.string.haf_option_line_filter_label);
            // ByteArrayTools turns the filter line data into text, with "," as the separator.
            final String lines = ByteArrayTools.toString(connectionRequest.getJourneyFilterLines(), ",");

            // The parts are joined with single spaces in a fixed order: mode, label, then lines.
            return line_filters + " " + only + " " + lines;
        }

        return "";
    }
}
