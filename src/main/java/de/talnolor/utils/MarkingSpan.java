/*
 * Empty class with no fields or methods, so it defines no behaviour.
 */
package de.talnolor.utils;

public class MarkingSpan {
}
