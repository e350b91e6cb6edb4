package de.talnolor.data.takemethere;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

import java.util.Objects;

import de.talnolor.data.TakeMeThereLocation;

/**
 * Represents a single "take me there" item.
 * It consists of a location and an optional name, icon or icon initials.
 * The item name is also used as key for storing the item in the {@link TakeMeThereStore}, i.e. names must be unique.
 */
public class TakeMeThereItem {

    public Location location;
    public String name;
    public String iconKey;
    public int position;
    public Bitmap bitmap;
    public String initials;
    /**
     * -1 means no id has been assigned yet. TakeMeThereStore.assignId replaces it when the item is
     * persisted.
     */
    public int id = -1;

    public TakeMeThereItem() {
        // Position -1 means the item is not placed yet. The store sets the position when it saves
        // the item.
        this(null, null, null, -1);
    }

    public TakeMeThereItem(String name, String iconKey, Location location, int position) {
        // A given location is copied by TakeMeThereLocation. A null location stays null, so
        // isEmpty() reports true.
        if (location != null) {
            this.location = TakeMeThereLocation.of(location);
        }
        this.name = name;
        this.iconKey = iconKey;
        this.position = position;
    }

    /**
     * Copy constructor.
     */
    public TakeMeThereItem(TakeMeThereItem other) {
        // Shallow copy: the location and bitmap objects are shared with other, not duplicated.
        this.location = other.location;
        this.name = other.name;
        this.iconKey = other.iconKey;
        this.position = other.position;
        this.bitmap = other.bitmap;
        this.id = other.id;
        this.initials = other.initials;
    }

    /**
     * Compares only the icon-related fields: icon key, initials and bitmap.
     */
    public final boolean hasSameAppearance(TakeMeThereItem that) {
        return Objects.equals(getIconKey(), that.getIconKey())
                && Objects.equals(getInitials(), that.getInitials())
                && Objects.equals(getBitmap(), that.getBitmap());
    }

    /**
     * Compares only the location names, not the locations themselves. Two items without a location
     * match.
     */
    public final boolean hasSameLocation(TakeMeThereItem that) {
        String thisName = getLocation() != null ? getLocation().getName() : null;
        String thatName = that.getLocation() != null ? that.getLocation().getName() : null;
        return Objects.equals(thisName, thatName);
    }

    public final boolean hasSameName(TakeMeThereItem that) {
        return Objects.equals(getName(), that.getName());
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TakeMeThereItem that = (TakeMeThereItem) o;
        // Equality requires the same id and name, the same location name, and the same appearance.
        return id == that.id && hasSameName(that) && hasSameLocation(that) && hasSameAppearance(that);
    }

    /**
     * Returns the location of this object.
     */
    @Nullable
    public Location getLocation() {
        return location;
    }

    /**
     * Return the user-defined name of this object.
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Sets the user-defined name of this object.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * If this object is using a select icon, returns its key, else null.
     *
     * @return The icon key or null.
     */
    @Nullable
    public String getIconKey() {
        return iconKey;
    }

    /**
     * Sets the key of a selected icon.
     *
     * @param iconKey The icon key or null.
     */
    public void setIconKey(@Nullable String iconKey) {
        this.iconKey = iconKey;
    }

    public int getPosition() {
        return position;
    }

    /** Returns the icon bitmap of this object, or null if not set. */
    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * If this object is using initials as icon, returns them, else null.
     *
     * @return The initials or null.
     */
    @Nullable
    public String getInitials() {
        return initials;
    }

    /**
     * Sets the initials of this object.
     *
     * @param initials the initials or null.
     */
    public void setInitials(@Nullable String initials) {
        this.initials = initials;
    }

    /**
     * Sets the location of this object.
     *
     * @param location The new location. If null, an empty object is stored.
     */
    public void setLocation(@Nullable Location location) {
        // Copies the given location by TakeMeThereLocation, or clears it for null.
        if (location != null) {
            this.location = TakeMeThereLocation.of(location);
        } else {
            this.location = null;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int hashCode() {
        String locationName = getLocation() != null ? getLocation().getName() : null;
        int result = locationName != null ? locationName.hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getIconKey() != null ? getIconKey().hashCode() : 0);
        result = 31 * result + (getBitmap() != null ? getBitmap().hashCode() : 0);
        result = 31 * result + (getInitials() != null ? getInitials().hashCode() : 0);
        result = 31 * result + getId();
        return result;
    }

    /** Returns true if there is no location stored. */
    public boolean isEmpty() {
        return location == null;
    }

    /** Returns a numeric identifier for this item. */
    public int getId() {
        return id;
    }

}
