/*
 * Lets the user pick a widget's content from saved entries and hands the chosen request parameters
 * to a WidgetCallback. The quick input panel of saved items appears only when entries exist that
 * fit the allowed widget types and the current mode: saved relations when the online widget is
 * off, history items when it is on. Otherwise a note is shown instead. Clicks on panel items reach
 * OnItemClickListenerImpl, which turns each item into request parameters and calls buildWidget,
 * while the back action calls onCancel.
 */
package de.talnolor.widget;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.RelationHistoryItem;
import de.talnolor.data.history.Relations;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.history.listener.LocationItemClickListener;
import de.talnolor.ui.view.QuickInputPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetSetupScreen extends TalnolorView {


    private WidgetCallback callback;
    /**
     * Allowed widget types as plain strings; only "CONNECTION" and "STATIONTABLE" are checked
     * here. The constructor replaces this list with a fixed-size list view of the passed array.
     */
    private List<String> widgetTypes = new ArrayList<>();

    public WidgetSetupScreen(TalnolorContext talnolorContext, WidgetCallback callback, String[] widgetTypes) {
        super(talnolorContext);
        this.callback = callback;

        setTitle(talnolorContext.getContext().getString(R.string.haf_app_name));
        this.widgetTypes = Arrays.asList(widgetTypes);

        // Leaving the screen with back counts as cancelling the widget setup.
        setBackAction(callback::onCancel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_widget_settings_screen, container, false);

        TextView addNote = (TextView) view.findViewById(de.talnolor.common.R.id.widget_add_note);
        TextView titleHint = (TextView) view.findViewById(de.talnolor.common.R.id.widget_title_hint);
        // In online mode the note and the title hint switch to their online wording; offline mode
        // keeps the texts from the layout.
        if (TalnolorConfig.getInstance().isOnlineWidgetActivated()) {
            addNote.setText(de.talnolor.common.R.string.haf_widget_settings_screen_add_online);
            titleHint.setText(de.talnolor.common.R.string.haf_widget_settings_screen_title_online);
        }

        QuickInputPanel quickInputPanel = (QuickInputPanel) view.findViewById(de.talnolor.common.R.id.tabhost_history);
        // The panel gets the allowed types as an array; with an empty list, toArray puts null into
        // the one-slot array and returns it, so the panel then receives a single null entry.
        quickInputPanel.setupForWidgetCreation(talnolorContext, getChildFragmentManager(), new OnItemClickListenerImpl(), widgetTypes.toArray(new String[1]));
        // Panel and note are mutually exclusive: the note shows only when there is nothing to
        // pick.
        if (showQuickInput()) {
            quickInputPanel.setVisibility(View.VISIBLE);
            addNote.setVisibility(View.GONE);
        } else {
            quickInputPanel.setVisibility(View.GONE);
            addNote.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private boolean supportsConnections() {
        return widgetTypes.contains("CONNECTION");
    }

    private boolean supportsStationTables() {
        return widgetTypes.contains("STATIONTABLE");
    }

    private boolean showQuickInput() {
        // Reads as (offline and hasRelations()) or (online and hasHistoryItems()), since && binds
        // tighter than ||, so each mode looks only at its own source of saved items.
        return !TalnolorConfig.getInstance().isOnlineWidgetActivated() && hasRelations() || TalnolorConfig.getInstance().isOnlineWidgetActivated() && hasHistoryItems();
    }

    private boolean hasRelations() {
        // True if at least one allowed type has a non-empty relation list; a type that is not
        // allowed is ignored even when it has relations.
        return (supportsConnections() && Relations.getConnections().getItems().size() > 0)
                || (supportsStationTables() && Relations.getStationTables().getItems().size() > 0);
    }

    private boolean hasHistoryItems() {
        boolean favsAvailable = false;
        // A non-empty connection history decides at once. Otherwise, including when connections
        // are allowed but their history is empty, the station history is checked if station tables
        // are allowed. Example: types CONNECTION and STATIONTABLE, no connection requests and two
        // stations give true.
        if (supportsConnections() && History.getConnectionRequestHistory().getItems().size() > 0) {
            favsAvailable = true;
        } else if (supportsStationTables()) {
            favsAvailable = (TalnolorConfig.getInstance().getBool("STBOARD_SHOW_STBOARD_FAVORITES", false)
                    ? History.getStationHistory()
                    : History.getStationHistory()).getItems().size() > 0;
        }
        return favsAvailable;
    }

    /**
     * Receives the outcome of the setup: buildWidget with the parameters the widget should show,
     * or onCancel when the user backs out.
     */
    public interface WidgetCallback {
        void buildWidget(TalnolorRequestParams requestParams);
        void onCancel();
    }

    /**
     * Inner class so it can reach the screen's callback.
     */
    public class OnItemClickListenerImpl extends LocationItemClickListener {

        /**
         * Maps a clicked history item to request parameters by checking its kind in order; data of
         * any other kind is ignored without calling the callback.
         */
        @Override
        public void onHistoryItemClicked(@NonNull View view, @NonNull HistoryItem item) {
            // A relation item only builds a widget when it holds a relation; with none, the click
            // does nothing and the data checks below are skipped.
            if (item instanceof RelationHistoryItem) {
                RelationHistoryItem relation = (RelationHistoryItem) item;
                if (relation.getRelation() != null) {
                    callback.buildWidget(relation.getRelation().getRequestParams());
                }
            } else if (item.getData() instanceof TalnolorRequestParams) {
                callback.buildWidget((TalnolorRequestParams) item.getData());
            } else if (item.getData() instanceof SmartLocation) {
                // The station history keeps its stations as smart locations.
                onLocationClick(view, ((SmartLocation) item.getData()).getLocation());
            } else if (item.getData() instanceof Location) {
                // A bare location becomes a station table request, built the same way as in
                // onLocationClick.
                TalnolorStationTableRequestParams params = new TalnolorStationTableRequestParams((Location) item.getData(), new MyCalendar(), true);
                callback.buildWidget(params);
            }
        }

        /**
         * Builds station table parameters for the location with a new MyCalendar and hands them to
         * buildWidget; smart location items also end up here after being unwrapped.
         */
        @Override
        public void onLocationClick(@NonNull View view, Location item) {
            TalnolorStationTableRequestParams params = new TalnolorStationTableRequestParams(item, new MyCalendar(), true);
            callback.buildWidget(params);
        }
    }
}
