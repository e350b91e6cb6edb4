/*
 * Holds one location search suggestion: display text, icon, location, the origin it came from and
 * an order used for sorting. The origin is expanded into four source flags, which SuggestionList
 * ORs together when the same location arrives again from another source. ranking() then turns
 * origin and flags into a priority, which SuggestionList's comparator sorts by before order.
 */
package de.talnolor.locationsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.data.Location;
import de.talnolor.utils.LocationResourceProvider;

public class Suggestion {

    public String title;
    public String subtitle;
    public Drawable icon;
    public Location location;
    public int order;
    Origin origin;
    public boolean fromContacts;
    public boolean fromHistory;
    public boolean fromKernel;
    public boolean fromOnline;

    public Suggestion(String title, String subtitle, Drawable drawableID, Location location, Origin origin, int order) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = drawableID;
        this.location = location;
        this.origin = origin;
        this.order = order;
        applyOrigin();
    }

    public Suggestion(Context context, Location location, Origin origin, int order) {
        this(location.getName(), location.getDescription(), new LocationResourceProvider(context, location).getDrawable(), location, origin, order);
    }

    public Suggestion(Context context, Location location, Origin origin) {
        this(context, location, origin, -1);
    }

    /**
     * History-flagged suggestions keep their order unless the new value is negative: with order 3,
     * setMatchOrder(7) keeps 3, while setMatchOrder(-1) sets -1.
     */
    public void setMatchOrder(int matchOrder) {
        if (!fromHistory || matchOrder < 0) {
            this.order = matchOrder;
        }
    }

    /**
     * Clears every flag first, so flags merged in from other sources are dropped; FIXED sets none.
     */
    private void applyOrigin() {
        fromHistory = false;
        fromContacts = false;
        fromKernel = false;
        fromOnline = false;

        switch (origin) {
            case HISTORY:
                fromHistory = true;
                break;
            case CONTACTS:
                fromContacts = true;
                break;
            case KERNEL:
                fromKernel = true;
                break;
            case ONLINE:
                fromOnline = true;
                break;
        }
    }

    public void reset() {
        applyOrigin();
        setMatchOrder(0);
    }

    /**
     * Merged flags count here: a KERNEL suggestion that also got fromHistory ranks 4.
     */
    public int ranking() {
        return origin == Origin.FIXED ? 5 :
                fromHistory ? 4 :
                        fromKernel ? 3 :
                                fromContacts ? 2 :
                                        fromOnline ? 1 : 0;
    }

    @Override
    public String toString() {
        return title;
    }

    public enum Origin {
        FIXED,
        HISTORY,
        CONTACTS,
        KERNEL,
        ONLINE
    }
}
