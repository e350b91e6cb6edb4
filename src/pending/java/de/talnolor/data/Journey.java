package de.talnolor.data;

import java.util.List;

import unnamed.StopSequence;
import unnamed.Frequency;
import unnamed.JourneyStyle;
import unnamed.Message;

/**
 * A single trip of a product. Adds stops, live position, styles and a handle to the product data.
 */
public interface Journey extends Product {

    /**
     * Returns the {@link JourneyStyle} provided for this journey.
     *
     * @return the {@link JourneyStyle} provided for this journey or null if
     *         there is none.
     */
    JourneyStyle getDetailStyle();

    /**
     * Returns the {@link Frequency} provided for this journey.
     *
     * @return the {@link Frequency} provided for this journey or null if
     *         there is none.
     */
    Frequency getFrequency();

    /**
     * Get the origin of the journey.
     *
     * @return A string describing the starting point of the connection.
     */
    String getOrigin();

    /**
     * Get the destination of the journey.
     *
     * @return A string describing the ending point of the connection.
     */
    String getDestination();

    /**
     * The handle identifies this journey. Handles are equal when their data and reference date
     * value match, as defined in JourneyHandle.
     */
    JourneyHandle getHandle();

    /**
     * @return the number of the journey for public information or an empty string
     */
    String getLineNumberFromContext();


    /**
     * Returns whether this journey is subscribable.
     *
     * @return Subscribable status.
     */
    boolean isSubscribable();

    /**
     * Gets the current position of this connection. If the connection is currently not in progress, this
     * will return null.
     */
    GeoPoint getPosition();

    /**
     * Returns whether we have the whole stop sequence available for this journey.
     *
     * @return true if all stops are fetched.
     */
    boolean hasStopSequenceLoaded();

    /**
     * Returns true if we have the whole stop sequence available for this journey.
     *
     * @return true if all stops are available
     */
    boolean isAllStopsAvailable();

    /**
     * The overview counterpart to getDetailStyle().
     */
    JourneyStyle getOverviewStyle();

    /**
     * @return all stops of this journey.
     */
    StopSequence getAllStops();

    /**
     * Returns a possible problem with the journey, i.e. disruption or cancellation.
     *
     * @return the problem as {@link TalnolorDataTypes.ProblemState}
     */
    TalnolorDataTypes.ProblemState getProblemState();

    /**
     * Returns a list of image urls for this journey or null if there are no pictures.
     *
     * @return a list of image urls for this journey or null if there are no pictures.
     */
    List<String> getImageUrls();

    /**
     * Redeclared from the inherited message contract. The number of messages comes from
     * getMessageCount().
     */
    @Override
    Message getMessage(int index);

    @Override
    int getMessageCount();
}
