package de.talnolor.data;

/**
 * Information about a place.
 */
public interface PlaceInfo extends MessageHolder {

    String getCityName();

    int getPriority();

    int getRank();

    int getDistance();

    String getName();

    String getDescription();

    /**
     * Name of the place's icon, or null if it has none.
     */
    String getIconName();

    /**
     * Index of the route point (GisData.getGeoPoints) where this place starts.
     */
    int getStartIndex();

    /**
     * Index of the route point where this place ends.
     */
    int getEndIndex();
}
