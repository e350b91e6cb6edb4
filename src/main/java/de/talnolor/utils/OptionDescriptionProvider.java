package de.talnolor.utils;

/**
 * Gives the text that describes the options set for a request, in HTML.
 */
public interface OptionDescriptionProvider {
    /**
     * @return the description of the set options, empty or null if there is none
     */
    String getOptionsDescription();
}
