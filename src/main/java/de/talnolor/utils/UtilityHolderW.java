/*
 * Declares an empty final class with no fields or methods.
 */
package de.talnolor.utils;

public final class UtilityHolderW {}
