/*
 * Declares an empty final class that has no members or behaviour.
 */
package de.talnolor.maps.accessibility;

public final class AccessibilityHelper {
}
