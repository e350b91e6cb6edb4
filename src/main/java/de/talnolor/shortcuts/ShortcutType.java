package de.talnolor.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;

/**
 * The kinds of dynamic launcher shortcut that the app offers for what the user often uses: a
 * "take me there" location, a station table or a connection search. Stored by name (Room type
 * converter, shortcut intent extra "de.talnolor.android.dynamicshortcut.type").
 * <p>
 * A take-me-there candidate's key is its serialized target location; a station table or connection
 * candidate's key names its locations and its payload is the serialized request.
 */
public enum ShortcutType {
    TAKE_ME_THERE,
    STATION_TABLE,
    CONNECTION;

    /** Key of the take-me-there shortcut of a location. */
    public static String serializeLocation(SmartLocation item) {
        return item.getLocation().serialize(false);
    }

    /** Key of the take-me-there shortcut of a candidate; null while it has no location. */
    @Nullable
    public static String serializeCandidate(SmartLocationCandidate item) {
        Location location = item.getLocation();
        return location != null ? location.serialize(false) : null;
    }

    /** Key of a connection search: its locations only, so searches at other times count as one. */
    public static String connectionKey(ConnectionRequest request) {
        return request.serializeWithFlags(0x200);
    }

    /** Key of a station table: its locations and whether it shows departures or arrivals. */
    public static String stationTableKey(StationTableRequest request) {
        return request.serializeWithFlags(0x200) + "bdepart=" + request.isDeparture();
    }

    /**
     * Fills label, icon and launch intent of the candidate's shortcut. The intent starts a search
     * at the current time; the main activity reads its dynamic-shortcut extras.
     *
     * @return false if the candidate's data can't be read, then no shortcut is built for it
     */
    public boolean populateBuilder(Context context, ShortcutCandidate candidate, ShortcutInfo.Builder builder) {
        ShortcutSpec spec;
        String label;
        Icon icon = null;
        switch (this) {
            case TAKE_ME_THERE: {
                Location target = Location.deserialize(candidate.getKey());
                if (target == null) {
                    return false;
                }
                SmartLocation smart = History.getSmartLocation(target);
                label = smart.getTitle();
                icon = smart.getIcon(context);
                spec = new ShortcutSpec(new ConnectionRequest(null, target, new DateTimeValue()));
                break;
            }
            case CONNECTION: {
                ConnectionRequest request = BaseRequest.parseTyped(ConnectionRequest.class, candidate.getPayload());
                if (request == null || request.getTargetLocation() == null) {
                    return false;
                }
                label = request.getTargetLocation().getName();
                spec = new ShortcutSpec(request);
                break;
            }
            default: {
                StationTableRequest request = BaseRequest.parseTyped(StationTableRequest.class, candidate.getPayload());
                if (request == null || request.getStartLocation() == null) {
                    return false;
                }
                label = request.getStartLocation().getName();
                spec = new ShortcutSpec(request);
                break;
            }
        }
        if (label == null || label.isEmpty()) {
            return false;
        }
        if (icon == null) {
            icon = Icon.createWithResource(context, spec.getKind() == ShortcutIntentBuilder.SHORTCUT_CONNECTION
                    ? R.mipmap.haf_icon_connection : R.mipmap.haf_icon_station);
        }
        Intent intent = spec.setTime(true).setSearch(true).createIntent(context);
        intent.putExtra(ShortcutIntentBuilder.DYNAMIC_SHORTCUT_KEY, candidate.getKey());
        intent.putExtra(ShortcutIntentBuilder.DYNAMIC_SHORTCUT_TYPE, name());
        builder.setShortLabel(label).setIcon(icon).setIntent(intent);
        return true;
    }
}
