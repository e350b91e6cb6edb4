package de.talnolor.data.history;

import java.util.Comparator;

/**
 * Orders history items by their last use, the most recently used first.
 */
public class HistoryItemComparator<T> implements Comparator<HistoryItem<T>> {

    @Override
    public int compare(HistoryItem<T> item1, HistoryItem<T> item2) {
        return Long.compare(item2.getMruTimestamp(), item1.getMruTimestamp());
    }
}
