/*
 * Declares an empty final class with no fields or methods.
 */
package de.talnolor.ui.view;

public final class ReservedMarkerM0 {}
