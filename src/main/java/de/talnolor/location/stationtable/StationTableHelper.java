/*
 * An empty final class that has no fields or methods.
 */
package de.talnolor.location.stationtable;

public final class StationTableHelper {
}
