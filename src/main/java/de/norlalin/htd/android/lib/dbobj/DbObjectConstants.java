/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package de.norlalin.htd.android.lib.dbobj;

public final class DbObjectConstants {
}
