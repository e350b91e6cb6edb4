/*
 * An empty final class with no fields, methods or behaviour of its own.
 */
package de.talnolor.framework;

public final class Placeholder {
}
