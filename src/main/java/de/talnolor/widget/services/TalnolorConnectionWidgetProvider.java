package de.talnolor.widget.services;

import de.talnolor.android.TalnolorWidgetProvider;

/**
 * The connection widget (the next departures of a saved connection request): its own widget kind, so that the home screen lists it with its own widget
 * description, while its instances are updated and scheduled like every Talnolor widget (see
 * {@link TalnolorWidgetProvider#getAllWidgetIds}).
 */
public class TalnolorConnectionWidgetProvider extends TalnolorWidgetProvider {
}
