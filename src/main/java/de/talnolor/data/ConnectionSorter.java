package de.talnolor.data;

import java.util.List;

/**
 * Sorts connections of a result.
 */
public interface ConnectionSorter {

    /**
     * Returns entries that pair each connection with a time value.
     */
    List<ConnectionEntry> sortConnections(String checksum, TalnolorDataTypes.ConnectionSortType sortType);

    /**
     * Parses the sorting type from the given data.
     */
    TalnolorDataTypes.ConnectionSortType parseSortType(String data);

    /**
     * Returns the {@link Message2}s associated with the connection referenced by the checksum.
     */
    MessageHolder getMessageSource(String checksum);
}
