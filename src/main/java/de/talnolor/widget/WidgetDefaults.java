/*
 * Declares an empty final class with no fields or methods.
 */
package de.talnolor.widget;

public final class WidgetDefaults
{
}
