package de.talnolor.locationsearch;

/**
 * Empty marker class without members.
 */
public final class SearchMarker {

}
