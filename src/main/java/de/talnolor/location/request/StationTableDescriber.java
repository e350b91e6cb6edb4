/*
 * Builds display text for a station-table request: an options description rendered by
 * OptionDescriptionView, a start-station label from a string resource, and two checks on whether
 * the options description has content. Each call builds a fresh
 * StationTableOptionDescriptionProvider from the held context and the given request, so nothing is
 * cached between calls.
 */
package de.talnolor.location.request;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.StationTableOptionDescriptionProvider;

public class StationTableDescriber {

    public final Context context;

    public StationTableDescriber(final Context context) {
        this.context = context;
    }

    public CharSequence getOptionsDescription(final StationTableRequest request) {
        if (request == null) {
            return null;
        }
        return OptionDescriptionView.getDescriptionText(new StationTableOptionDescriptionProvider(context, request), context.getResources());
    }

    public String getStartStationLabel(final Location location) {
        if (location != null) {
            // The location name fills the placeholder of the haf_descr_start_station resource; a
            // null location yields null instead of a label.
            return context.getResources().getString(R.string.haf_descr_start_station, location.getName());
        }
        return null;
    }

    public boolean hasOptionsDescription(final StationTableRequest request) {
        final StationTableOptionDescriptionProvider descrProvider = new StationTableOptionDescriptionProvider(context, request);

        // Products are switched off from always showing before the check, so this answer can
        // differ from what getOptionsDescription renders.
        descrProvider.setAlwaysShowProducts(false);

        return !descrProvider.getOptionsDescription().isEmpty();
    }

    public boolean isOptionsDescriptionEmpty(final StationTableRequest request) {
        // A null request counts as not empty here, while getOptionsDescription returns null for
        // the same input.
        if (request == null) {
            return false;
        }
        return OptionDescriptionView.getDescriptionVisibility(new StationTableOptionDescriptionProvider(context, request)) == 0;
    }
}
