package unnamed;

import android.content.Context;

import java.util.Collection;

import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

/**
 * The connection searches saved for the active organisation (table auskunftanfrage, type 2),
 * newest first, as entries whose point is the destination of the search.
 */
public final class ConfigHelper {

    private final Context context;

    private ConfigHelper(Context context) {
        this.context = context;
    }

    public static ConfigHelper getInstance(Context context) {
        return new ConfigHelper(context);
    }

    public Entry[] getEntries() {
        Collection<SavedRoute> routes = TicketDatabase.getInstance(context)
                .getAuskunftAnfragen(AuskunftResponseHandler.getKvpId(), 2);
        Entry[] entries = new Entry[routes.size()];
        int i = 0;
        for (SavedRoute route : routes) {
            entries[i++] = new Entry(route);
        }
        return entries;
    }

    /** One saved search. */
    public static final class Entry {

        private final SavedRoute route;

        Entry(SavedRoute route) {
            this.route = route;
        }

        /** The destination of the search; null when the stored route cannot be read. */
        public Point getPoint() {
            Point[] points = route.getRoute();
            return points == null ? null : points[1];
        }
    }
}
