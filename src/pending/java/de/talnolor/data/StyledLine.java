package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public interface StyledLine extends Style {

    @Nullable
    StyledProductIcon getStartIcon();

    @Nullable
    StyledProductIcon getEndIcon();

    /**
     * Retrieves the style type for this line.
     *
     * @return type of the line
     */
    @NonNull
    TalnolorDataTypes.LineStyle getLineType();

    /**
     * Check if this style is identical to the one of the given line.
     *
     * @param lineA optional first line
     * @param lineB optional second line
     * @return true if identical
     */
    static boolean equals(StyledLine lineA, StyledLine lineB) {
        // Two nulls are equal; a null is never equal to a non-null line.
        if (lineA == null || lineB == null) {
            return lineA == lineB;
        }
        // Z-index is not compared, so lines that differ only in z-index count as equal.
        return !(
                lineA.getForegroundColor() != lineB.getForegroundColor() ||
                lineA.getBackgroundColor() != lineB.getBackgroundColor() ||
                lineA.getBorderColor() != lineB.getBorderColor() ||
                lineA.getLineType() != lineB.getLineType() ||
                !Objects.equals(lineA.getStartIcon(), lineB.getStartIcon()) ||
                !Objects.equals(lineA.getEndIcon(), lineB.getEndIcon())
        );
    }

    /**
     * Create hashcode for this instance.
     *
     * @param line the line to hash or null
     * @return hashcode
     */
    static int hashCode(StyledLine line) {
        // Null hashes to 0, matching equals treating two nulls as equal.
        if (line == null) {
            return 0;
        }
        // Only fields that equals compares feed the hash, so equal lines hash alike. A null icon
        // adds nothing.
        int hash = line.getForegroundColor() ^ line.getBackgroundColor() | line.getBorderColor() ^ line.getLineType().hashCode();
        if (line.getStartIcon() != null) {
            hash += line.getStartIcon().hashCode();
        }
        if (line.getEndIcon() != null) {
            hash += line.getEndIcon().hashCode();
        }
        return hash;
    }
}
