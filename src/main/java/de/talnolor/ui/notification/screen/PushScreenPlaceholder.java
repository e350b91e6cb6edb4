/*
 * Declares an empty final class with no fields or methods of its own.
 */
package de.talnolor.ui.notification.screen;

public final class PushScreenPlaceholder {

}
