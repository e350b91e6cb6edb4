/*
 * Turns either connection or station-table request params into an ACTION_VIEW intent for the main
 * activity, carrying the serialized params and several flags as extras. The constructor used sets
 * both the params field and shortcutType. Optional chained setters add current-time search,
 * auto-search and a dynamic-shortcut key and type, and build copies all of this into a Bundle. The
 * two label methods derive display text from the same params.
 */
package de.talnolor.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * Builds the launch intent for the main activity from exactly one kind of request params. The constructor
 * used decides which kind.
 */
public class ShortcutIntentBuilder {

    /* ===== EXTRA DATA KEYS ===== */

    public static final String SOURCE = "de.talnolor.android.source";
    /**
     * Holds the output of the params' serialize(); SOURCE carries SHORTCUT_CONNECTION or
     * SHORTCUT_STATIONBOARD to tell which params type was serialized.
     */
    public static final String DATA = "de.talnolor.android.requestdata";

    /**
     * TIME carries the searchWithCurrentTime flag and SEARCH the autoSearch flag, both false
     * unless their setters were called.
     */
    public static final String TIME = "de.talnolor.android.time";
    public static final String SEARCH = "de.talnolor.android.search";

    /** The activity that reads these extras (TalnolorBaseApp.handleIntent). */
    public static final String MAIN_ACTIVITY = "de.talnolor.main.TalnolorApp";

    /**
     * Values used both for SOURCE and for shortcutType.
     */
    public static final int SHORTCUT_STATIONBOARD = 1;
    public static final int SHORTCUT_CONNECTION = 2;

    public static final String DYNAMIC_SHORTCUT_KEY = "de.talnolor.android.dynamicshortcut.key";

    public static final String DYNAMIC_SHORTCUT_TYPE = "de.talnolor.android.dynamicshortcut.type";

    /**
     * Set once by the constructor; it selects the branch in both label methods.
     */
    private final int shortcutType;
    /**
     * Exactly one of these two is set, by whichever constructor ran; the other stays null.
     */
    private TalnolorStationTableRequestParams stationTableParams;
    private TalnolorConnectionRequestParams connectionParams;
    @Nullable
    private String dynamicShortcutKey, dynamicShortcutType;

    private boolean searchWithCurrentTime;
    private boolean autoSearch;

    public ShortcutIntentBuilder(TalnolorConnectionRequestParams connectionParams) {
        this.connectionParams = connectionParams;
        this.shortcutType = SHORTCUT_CONNECTION;
    }

    public ShortcutIntentBuilder(TalnolorStationTableRequestParams stationTableRequestParams) {
        this.stationTableParams = stationTableRequestParams;
        this.shortcutType = SHORTCUT_STATIONBOARD;
    }

    public int getShortcutType() {
        return this.shortcutType;
    }

    @NonNull
    public String getShortcutLabel(Context context) {
        String shortcutLabel = "";
        switch (shortcutType) {
            case SHORTCUT_CONNECTION:
                // Start name, the haf_arrow_right string and target name, joined with single
                // spaces.
                shortcutLabel = connectionParams.getStart().getName() + " " + context.getString(R.string.haf_arrow_right) + " " + connectionParams.getTarget().getName();
                break;
            case SHORTCUT_STATIONBOARD:
                // Departure or arrival wording, picked by isDepart, follows the station name after
                // " - ".
                String sbType = context.getString(stationTableParams.isDepart() ? de.talnolor.common.R.string.haf_shortcut_editor_screen_depart : de.talnolor.common.R.string.haf_shortcut_editor_screen_arrival);
                shortcutLabel = stationTableParams.getStart().getName() + " - " + sbType;
                break;
        }
        return shortcutLabel;
    }

    @NonNull
    public String getDynamicShortcutLabel() {
        String shortcutLabel = "";
        switch (shortcutType) {
            case SHORTCUT_CONNECTION:
                // The short form keeps only the target for connections and only the station for
                // station tables.
                shortcutLabel = connectionParams.getTarget().getName();
                break;
            case SHORTCUT_STATIONBOARD:
                shortcutLabel = stationTableParams.getStart().getName();
                break;
        }
        return shortcutLabel;
    }

    /**
     * Setters return this so that calls can be chained before build.
     */
    public ShortcutIntentBuilder setSearchWithCurrentTime(boolean searchWithCurrentTime) {
        this.searchWithCurrentTime = searchWithCurrentTime;
        return this;
    }

    public ShortcutIntentBuilder setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
        return this;
    }

    public ShortcutIntentBuilder setDynamicShortcut(@NonNull String dynamicShortcutKey, @NonNull ShortcutType dynamicShortcutType) {
        this.dynamicShortcutKey = dynamicShortcutKey;
        // Stores the enum constant's name, so the extra is a plain string.
        this.dynamicShortcutType = dynamicShortcutType.name();
        return this;
    }

    public Intent build(Context context) {
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        // The main activity is named, not referenced, as TalnolorStarter does.
        shortcutIntent.setClassName(context, MAIN_ACTIVITY);
        // NEW_TASK allows starting from a non-activity context; SINGLE_TOP reuses the activity if
        // it is already on top.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        // SOURCE is chosen by which params field is non-null; this agrees with shortcutType
        // because each constructor sets both.
        bundle.putInt(SOURCE, connectionParams != null ? SHORTCUT_CONNECTION : SHORTCUT_STATIONBOARD);
        bundle.putString(DATA, connectionParams != null ? connectionParams.serialize() : stationTableParams.serialize());
        bundle.putBoolean(TIME, searchWithCurrentTime);
        bundle.putBoolean(SEARCH, autoSearch);
        // These extras are written only after setDynamicShortcut, which sets the key and the type
        // together.
        if (dynamicShortcutType != null && dynamicShortcutKey != null) {
            bundle.putString(DYNAMIC_SHORTCUT_KEY, dynamicShortcutKey);
            bundle.putString(DYNAMIC_SHORTCUT_TYPE, dynamicShortcutType);
        }
        shortcutIntent.putExtras(bundle);

        return shortcutIntent;
    }

}
