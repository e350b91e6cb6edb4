/*
 * An empty final class that declares no constants or methods.
 */
package de.talnolor.location.stationtable.entries;

public final class StationTableConstants {
}
