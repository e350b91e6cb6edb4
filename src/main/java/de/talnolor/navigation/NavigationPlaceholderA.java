/*
 * Empty final class; its only use here is as an ignored constructor parameter type.
 */
package de.talnolor.navigation;

public final class NavigationPlaceholderA {}
