/*
 * Empty type whose null value only selects the request's builder constructor.
 */
package de.norlalin.htd.android.lib.hsm.ausknft;

public final class AusknftConstructorMarker {
}
