package de.talnolor.data;

import java.util.List;

import unnamed.MessageContainer;

/**
 * A single trip of a product. Adds stops, live position, styles and a handle to the product data.
 */
public interface Journey extends MessageContainer {

    // The members of the older product interface (Product is a class now).

    public String getShortName();

    public String getName();

    public String getCategory();

    public Operator getOperator();

    public String getId();

    public String getAdminCode();

    public String getLineId();

    public String getLineNumber();

    public int getProductClass();

    public String getJourneyNumber();

    public ProductStatistics getStatistics();

    public StyledProductIcon getIcon();


    /**
     * Returns the {@link StyledLine} provided for this journey.
     *
     * @return the {@link StyledLine} provided for this journey or null if
     *         there is none.
     */
    StyledLine getDetailStyle();

    /**
     * Returns the {@link JourneyFrequency} provided for this journey.
     *
     * @return the {@link JourneyFrequency} provided for this journey or null if
     *         there is none.
     */
    JourneyFrequency getFrequency();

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
    StyledLine getOverviewStyle();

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
