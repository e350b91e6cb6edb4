/*
 * Ways a map shape's line can be drawn, solid, dotted or dashed.
 */
package de.talnolor.maps;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShapeStyle {
    SOLID_STROKED,
    DOTTED_STROKED,
    DASHED_STROKED;

    /**
     * Built once from values(), so getEntries returns the same list on each call.
     */
    private static final EnumEntries<ShapeStyle> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ShapeStyle> getEntries() {
        return $ENTRIES;
    }
}
