package de.talnolor.utils;

/**
 * A list that can be read by index but not changed, e.g. a snapshot of stored items handed to
 * the screens.
 *
 * @param <T> the type of the items
 */
public interface ReadOnlyList<T> {

    int size();

    T get(int index);
}
