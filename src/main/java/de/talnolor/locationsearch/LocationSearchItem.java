/*
 * Holds one display entry for a location search result, tagged with the source it came from and
 * its order within that source. The constructor turns the source type into four flags.
 * LocationSearchResults ORs these flags together when the same location arrives from several
 * sources. getRank reads the flags to give a sort priority.
 */
package de.talnolor.locationsearch;

import android.graphics.drawable.Drawable;

import de.talnolor.data.Location;

/**
 * Item used to display results of location searches.
 */
public class LocationSearchItem {

    public enum SourceType {
        HISTORY,
        CONTACTS,
        KERNEL,
        ONLINE
    }

    public int order;
    public String name;
    public String subtitle;
    public Drawable icon;
    public Location location;
    public SourceType sourceType;
    public boolean isHistory;
    public boolean isContacts;
    public boolean isKernel;
    public boolean isOnline;

    /**
     * Name, subtitle and icon stay null here. toString then returns null, and compareItems reaches
     * the name only when both rank and order are equal.
     */
    public LocationSearchItem(Location location, SourceType sourceType, int order) {
        this(null, null, null, location, sourceType, order);
    }

    public LocationSearchItem(String name, String subtitle, Drawable icon, Location location, SourceType sourceType, int order) {
        this.name = name;
        this.subtitle = subtitle;
        this.icon = icon;
        this.location = location;
        this.sourceType = sourceType;
        this.order = order;

        applySourceType();
    }

    /**
     * Rank follows the highest flag that is set: history 4, kernel 3, contacts 2, online 1,
     * otherwise 0. A merged item flagged both online and history ranks 4.
     */
    public int getRank() {
        return isHistory ? 4 : (isKernel ? 3 : (isContacts ? 2 : (isOnline ? 1 : 0)));
    }

    /**
     * All flags are cleared first so that a repeated call leaves exactly one flag set for the
     * current sourceType. Switching on a null sourceType throws NullPointerException.
     */
    public final void applySourceType() {
        isHistory = false;
        isContacts = false;
        isKernel = false;
        isOnline = false;
        switch (sourceType) {
            case HISTORY: {
                isHistory = true;
                break;
            }
            case CONTACTS: {
                isContacts = true;
                break;
            }
            case KERNEL: {
                isKernel = true;
                break;
            }
            case ONLINE: {
                isOnline = true;
                break;
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
