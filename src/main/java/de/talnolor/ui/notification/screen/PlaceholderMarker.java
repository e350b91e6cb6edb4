/*
 * Declares an empty final class with no members or behavior.
 */
package de.talnolor.ui.notification.screen;

public final class PlaceholderMarker {
}
