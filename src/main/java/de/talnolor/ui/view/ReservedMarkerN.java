/*
 * Declares an empty final class that holds no state or behaviour.
 */
package de.talnolor.ui.view;

public final class ReservedMarkerN {}
