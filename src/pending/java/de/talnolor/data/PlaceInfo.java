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
}
