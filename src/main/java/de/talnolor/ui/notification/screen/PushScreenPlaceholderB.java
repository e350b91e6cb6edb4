package de.talnolor.ui.notification.screen;

/**
 * Empty placeholder class.
 */
public final class PushScreenPlaceholderB {
}
