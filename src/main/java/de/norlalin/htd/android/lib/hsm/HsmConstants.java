/*
 * Empty final class in the hsm package; it declares no fields or methods.
 */
package de.norlalin.htd.android.lib.hsm;

public final class HsmConstants {
}
