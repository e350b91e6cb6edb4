/*
 * Declares an empty final class with no fields or methods.
 */
package de.talnolor.ui.screen;

public final class ScreenMarker {
}
