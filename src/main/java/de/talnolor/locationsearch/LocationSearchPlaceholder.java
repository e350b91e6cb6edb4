/*
 * An empty final class with no members or behaviour.
 */
package de.talnolor.locationsearch;

public final class LocationSearchPlaceholder {}
