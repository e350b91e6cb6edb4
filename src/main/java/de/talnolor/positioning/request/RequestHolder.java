/*
 * Declares an empty final class with no fields or methods.
 */
package de.talnolor.positioning.request;

public final class RequestHolder {
}
