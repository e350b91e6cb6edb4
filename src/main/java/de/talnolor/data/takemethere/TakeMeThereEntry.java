/*
 * Holds one saved destination: its key, location, list position, numeric id and a label given as a
 * title, a bitmap or an icon URI. TakeMeThereStore builds these from its key-value stores and
 * writes them back. Equality and hashing use id, key, location name, title, icon URI and icon.
 * They leave out position and every other part of the location, so an entry that only moved still
 * equals its earlier copy.
 */
package de.talnolor.data.takemethere;

import android.graphics.Bitmap;

import de.talnolor.data.Location;

import java.util.Objects;

public class TakeMeThereEntry {

    public Bitmap icon;
    public String title;
    public Location location;
    public String iconUri;
    /**
     * -1 marks an entry with no id yet; TakeMeThereStore.assignNewId replaces it with the next
     * counter value when the entry is saved.
     */
    public int id = -1;
    public String key;
    /**
     * Index in the store's ordered key list; -1 from the no-argument constructor or when no
     * position was stored.
     */
    public int position;

    public TakeMeThereEntry() {
        this(null, null, null, -1);
    }

    public TakeMeThereEntry(String key, String title, Location location,  int position) {
        this.location = location;
        this.key = key;
        this.title = title;
        this.position = position;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TakeMeThereEntry that = (TakeMeThereEntry) obj;

        // Checks the same fields that hashCode mixes in, so equal entries also hash equally.
        return this.id == that.id && sameKey(that) && sameLocationName(that) && matchesContent(that);
    }

    @Override
    public int hashCode() {
        // Hashes only the location's name, as sameLocationName compares only that; a null location
        // or name contributes 0.
        int result = Objects.hashCode(getLocation() != null ? getLocation().getName() : null);
        result = 31 * result + (getKey() != null ? getKey().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getIcon() != null ? getIcon().hashCode() : 0);
        result = 31 * result + (getIconUri() != null ? getIconUri().hashCode() : 0);
        result = 31 * result + getId();

        return result;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final boolean sameKey(TakeMeThereEntry o) {
        return Objects.equals(getKey(), o.getKey());
    }

    public final boolean sameLocationName(TakeMeThereEntry that) {
        String thisName = getLocation() != null ? getLocation().getName() : null;
        String thatName = that.getLocation() != null ? that.getLocation().getName() : null;
        return Objects.equals(thisName, thatName);
    }

    public final boolean matchesContent(TakeMeThereEntry that) {
        // All three label fields must match, with null counting as equal to null.
        return Objects.equals(getTitle(), that.getTitle()) && Objects.equals(getIconUri(), that.getIconUri()) && Objects.equals(getIcon(), that.getIcon());
    }
}
