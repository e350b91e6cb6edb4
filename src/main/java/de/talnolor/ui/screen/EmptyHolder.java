/*
 * Declares an empty final class that has no members or behaviour.
 */
package de.talnolor.ui.screen;

public final class EmptyHolder {
}
