/*
 * Keeps only an icon resource, a short and long text and a line style, all fixed at construction,
 * and answers every other styling query with a constant zero or null. Because the class implements
 * both the line and the product icon interface, one instance carries both roles: the line's start
 * icon reads its icon resource and texts from the same fields.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Style used with fixed defaults: colors 0, no background, z-index 0, and the object is its own
 * start icon.
 */
public class FallbackStyle implements StyledLine, StyledProductIcon {

    @NonNull
    private final TalnolorDataTypes.LineStyle lineType;

    @Nullable
    private final String iconResource;

    @Nullable
    private final String shortText;

    @Nullable
    private final String longText;

    public FallbackStyle(@Nullable String iconResource, @Nullable String shortText, @Nullable String longText) {
        // Line style defaults to SOLID.
        this(iconResource, shortText, longText, TalnolorDataTypes.LineStyle.SOLID);
    }

    public FallbackStyle(@Nullable String iconResource, @Nullable String shortText, @Nullable String longText, @NonNull TalnolorDataTypes.LineStyle lineType) {
        this.iconResource = iconResource;
        this.shortText = shortText;
        this.longText = longText;
        this.lineType = lineType;
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Nullable
    @Override
    public String getBackgroundResource() {
        return null;
    }

    @Override
    public int getBorderColor() {
        return 0;
    }

    @Nullable
    @Override
    public String getIconResource() {
        return iconResource;
    }

    @Nullable
    @Override
    public StyledProductIcon getEndIcon() {
        // Unlike the start icon this is always null, so a line styled this way gets at most one
        // icon, at its start.
        return null;
    }

    @Override
    public int getForegroundColor() {
        return 0;
    }

    @Nullable
    @Override
    public StyledProductIcon getStartIcon() {
        // Icon resource and texts are therefore served by this same object. There is never an end
        // icon.
        return this;
    }

    /**
     * The text given at construction, possibly null; it is the same value whether reached directly
     * or through getStartIcon.
     */
    @Nullable
    @Override
    public String getLongText() {
        return longText;
    }

    @Nullable
    @Override
    public String getShortText() {
        return shortText;
    }

    /**
     * Every instance reports z-index 0, so this value never orders one fallback-styled line above
     * another.
     */
    @Override
    public int getZIndex() {
        return 0;
    }

    @Override
    @NonNull
    public TalnolorDataTypes.LineStyle getLineType() {
        return lineType;
    }

}
