package de.talnolor.home.view;

/**
 * Final class with no members, so it provides nothing to use.
 */
public final class HomeModuleConstants {
}
