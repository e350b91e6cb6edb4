/*
 * Empty final class with no fields or methods, only the type itself.
 */
package de.talnolor.maps.listener;

public final class ListenerMarker {
}
