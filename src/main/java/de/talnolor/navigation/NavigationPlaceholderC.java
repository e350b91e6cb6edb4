/*
 * Empty final class that declares no fields, constructors or methods.
 */
package de.talnolor.navigation;

public final class NavigationPlaceholderC {}
