/*
 * Declares an empty, final class that has no fields, methods or behavior.
 */
package de.talnolor.ui.adapter.base;

public final class AdapterMarker {
}
