/*
 * Empty final class with no fields or methods, only the type itself.
 */
package de.talnolor.maps.manager;

public final class ManagerMarker {
}
