/*
 * Declares a final class with no fields, methods or behavior.
 */
package de.talnolor.googlemap.component;

public final class EmptyComponentU {
    // empty
}
