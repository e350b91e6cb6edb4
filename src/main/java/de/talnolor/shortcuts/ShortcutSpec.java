package de.talnolor.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;

/**
 * A home-screen shortcut for a connection or station-table request: its label, its options and
 * the launch intent for the main activity. The request form of {@link ShortcutIntentBuilder}, with
 * the same extras.
 */
public class ShortcutSpec {

    private final int kind;
    private final BaseRequest request;
    private boolean time;
    private boolean search;

    public ShortcutSpec(ConnectionRequest request) {
        this.request = request;
        this.kind = ShortcutIntentBuilder.SHORTCUT_CONNECTION;
    }

    public ShortcutSpec(StationTableRequest request) {
        this.request = request;
        this.kind = ShortcutIntentBuilder.SHORTCUT_STATIONBOARD;
    }

    /** {@link ShortcutIntentBuilder#SHORTCUT_CONNECTION} or {@link ShortcutIntentBuilder#SHORTCUT_STATIONBOARD}. */
    public int getKind() {
        return kind;
    }

    /** Whether the search starts at the current time instead of the request's time. */
    public ShortcutSpec setTime(boolean time) {
        this.time = time;
        return this;
    }

    /** Whether the search starts on its own when the shortcut opens the app. */
    public ShortcutSpec setSearch(boolean search) {
        this.search = search;
        return this;
    }

    /** "Start → Target" for a connection, "Station - Departures/Arrivals" for a station table. */
    @NonNull
    public String getFullLabel(Context context) {
        if (kind == ShortcutIntentBuilder.SHORTCUT_CONNECTION) {
            ConnectionRequest req = (ConnectionRequest) request;
            return nameOf(req.getStartLocation()) + " " + context.getString(R.string.haf_arrow_right) + " " + nameOf(req.getTargetLocation());
        }
        String sbType = context.getString(request.isDeparture() ? R.string.haf_shortcut_editor_screen_depart : R.string.haf_shortcut_editor_screen_arrival);
        return nameOf(request.getStartLocation()) + " - " + sbType;
    }

    public Intent createIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(context, ShortcutIntentBuilder.MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putInt(ShortcutIntentBuilder.SOURCE, kind);
        bundle.putString(ShortcutIntentBuilder.DATA, request.serialize2());
        bundle.putBoolean(ShortcutIntentBuilder.TIME, time);
        bundle.putBoolean(ShortcutIntentBuilder.SEARCH, search);
        intent.putExtras(bundle);
        return intent;
    }

    private static String nameOf(de.talnolor.data.Location location) {
        return location != null ? location.getName() : "";
    }
}
