package de.talnolor.widget.services;

import de.talnolor.android.TalnolorWidgetProvider;

/**
 * The station-table widget (the next departures at a saved station): its own widget kind, so that the home screen lists it with its own widget
 * description, while its instances are updated and scheduled like every Talnolor widget (see
 * {@link TalnolorWidgetProvider#getAllWidgetIds}).
 */
public class TalnolorStationWidgetProvider extends TalnolorWidgetProvider {
}
