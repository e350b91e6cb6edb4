/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package de.talnolor.app;

public final class AppDefaults {
}
