/*
 * Empty final class in the map package; it declares no members.
 */
package de.talnolor.navigation.map;

public final class MapDefaults {
}
