package de.talnolor.data;

/**
 * An ordered list of journey properties (names, numbers, directions, attributes, operation days),
 * each with its optional restriction.
 */
public interface JourneyPropertyList<T> {

    /**
     * @return the number of properties in this list
     */
    int size();

    /**
     * @return the property at the given position
     */
    JourneyProperty<T> get(int index);

    /**
     * @return the text of the first property's item, or null if the list is empty
     */
    String getDefaultText();
}
