/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package de.talnolor.ui.screen;

public final class SettingsEmptyMarker {
}
