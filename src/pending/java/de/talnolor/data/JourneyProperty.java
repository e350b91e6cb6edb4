package de.talnolor.data;

import unnamed.JourneyPropertyRestriction;

/**
 * Pairs a value with the restriction that says where in the journey it applies.
 */
public interface JourneyProperty<T> {

    T getItem();

    /**
     *
     * @return JourneyPropertyRestriction object that describes when the property is valid
     * in this journey.
     */
    JourneyPropertyRestriction getRestriction();
}
