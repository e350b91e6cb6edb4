/*
 * An empty final class with no fields, methods or constructors declared.
 */
package de.talnolor.ui.notification.screen;

public final class PushScreenDefaults {

   
}
