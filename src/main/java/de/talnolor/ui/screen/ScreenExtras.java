/*
 * Declares an empty final class that has no members at all.
 */
package de.talnolor.ui.screen;

public final class ScreenExtras {
}
