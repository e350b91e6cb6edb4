package de.talnolor.locationsearch;

import androidx.annotation.DrawableRes;

/**
 * A fixed entry of the location search list that starts an action instead of naming a location:
 * the current position, stations or POIs nearby, or the camera input.
 */
public class LocationSearchAction {

    public enum ActionType {
        CURRENT_POS,
        SEARCH_NEARBY,
        POI_NEARBY,
        CAMERA
    }

    private final ActionType type;
    private final String title;
    @DrawableRes
    private final int iconResource;

    public LocationSearchAction(ActionType type, String title, @DrawableRes int iconResource) {
        this.type = type;
        this.title = title;
        this.iconResource = iconResource;
    }

    public ActionType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @DrawableRes
    public int getIconResource() {
        return iconResource;
    }
}
