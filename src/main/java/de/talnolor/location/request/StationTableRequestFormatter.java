/*
 * Builds the option summary shown for the older station table params. Each method converts the
 * params with StationTableRequestActions.toRequest and wraps the result in a new
 * StationTableOptionDescriptionProvider, so nothing is cached between calls.
 */
package de.talnolor.location.request;

import android.content.Context;
import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.StationTableOptionDescriptionProvider;

public class StationTableRequestFormatter {

    private final Context context;

    public StationTableRequestFormatter(Context context) {
        this.context = context;
    }

    public CharSequence getOptionDescriptionText(final TalnolorStationTableRequestParams params) {
        // Null params yield no text rather than an empty description.
        if (params == null) {
            return null;
        }
        StationTableOptionDescriptionProvider provider = new StationTableOptionDescriptionProvider(context, StationTableRequestActions.toRequest(params));
        return OptionDescriptionView.getDescriptionText(provider, context.getResources());
    }

    public boolean isOptionDescriptionVisible(TalnolorStationTableRequestParams params) {
        if (params == null) {
            return false;
        }
        // This config flag hides the description whatever options are set; it defaults to shown.
        if (TalnolorConfig.getInstance().getBool("STATION_TABLE_HIDE_SELECTED_OPTIONS", false)) {
            return false;
        }
        StationTableOptionDescriptionProvider provider = new StationTableOptionDescriptionProvider(context, StationTableRequestActions.toRequest(params));
        int visibility = OptionDescriptionView.getDescriptionVisibility(provider);
        return visibility == View.VISIBLE;
    }

    public boolean hasOptionChanges(TalnolorStationTableRequestParams params) {
        StationTableOptionDescriptionProvider provider = new StationTableOptionDescriptionProvider(context, StationTableRequestActions.toRequest(params));
        // Turns off always showing products before reading the description, so the result is true
        // only when the provider still produces a non-empty description.
        provider.setAlwaysShowProducts(false);
        return !provider.getOptionsDescription().isEmpty();
    }

    public String getStartContentDescription(Location start) {
        // A null start yields null; otherwise the start location is formatted into the start
        // station string resource.
        return start != null ? context.getResources().getString(R.string.haf_descr_start_station, start) : null;
    }
}
