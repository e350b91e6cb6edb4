/*
 * Declares an empty final class that has no fields or methods.
 */
package de.norlalin.htd.android.lib.abo.scanner;

public final class ScannerPlaceholderB {
}
