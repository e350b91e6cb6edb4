/*
 * Empty type whose null value only selects the options builder constructor.
 */
package de.norlalin.htd.android.lib.hsm.ausknft;

public final class OptionenConstructorMarker {
}
