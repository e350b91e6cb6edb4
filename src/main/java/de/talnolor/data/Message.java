package de.talnolor.data;

import java.util.Set;

public interface Message {
    Location getStart();

    Location getEnd();

    String getHead();

    String getLead();

    String getText();

    String getId();

    TalnolorDataTypes.MessageGroup getGroup();

    int getPriority();

    /**
     * @return sort value greater 0 means this message has an importance or seriousness that should be displayed
     */
    int getSort();

    Set<String> getTags();

    /**
     * The start and end stop indexes give the stretch of stops the message applies to.
     */
    int getStartStopIndex();

    int getEndStopIndex();

    /**
     * URLs and their texts are read by number, bounded by getUrlCount.
     */
    int getUrlCount();

    String getUrl(int number);

    String getUrlText(int number);

    String getType();

    JourneyHandle getReferenceJourney();

    int getColor();

    TalnolorDataTypes.MessageStyleType getMessageStyleType();

    /**
     * @return true if this message should be visible on all start and destination stations. For perlschnur
     */
    boolean isGlobal();

    String getReferenceName();
}
