/*
 * Describes how a drawn line looks: three colours, a z-index, a line style and optional icons at
 * the start and end. It can be built empty, copied from another StyledLine, or derived from an
 * icon, and setters change it afterwards. Equality and hashing go through static helpers on
 * StyledLine, so it can match other StyledLine implementations.
 */
package de.talnolor.data.generic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;

public class GenericStyledLine implements StyledLine {

    private int foregroundColor = 0;
    private int backgroundColor = 0;
    private int borderColor = 0;
    private int zIndex = 0;
    /**
     * Defaults to SOLID; the icon-based constructor keeps this default.
     */
    private TalnolorDataTypes.LineStyle lineType = TalnolorDataTypes.LineStyle.SOLID;
    private StyledProductIcon startIcon;
    private StyledProductIcon endIcon;

    public GenericStyledLine() {
        // do nothing
    }

    /**
     * Copies the colours and the line style and shares the two icon objects rather than copying
     * them; a null source keeps the defaults.
     */
    public GenericStyledLine(@Nullable StyledLine source) {
        if (source == null) {
            return;
        }

        this.foregroundColor = source.getForegroundColor();
        this.backgroundColor = source.getBackgroundColor();
        this.borderColor = source.getBorderColor();
        this.lineType = source.getLineType();
        this.startIcon = source.getStartIcon();
        this.endIcon = source.getEndIcon();
    }

    /**
     * Takes the icon's three colours for the line and keeps the icon itself as the start icon; the
     * end icon stays null and the style stays SOLID.
     */
    public GenericStyledLine(@Nullable StyledProductIcon source) {
        if (source == null) {
            return;
        }

        this.foregroundColor = source.getForegroundColor();
        this.backgroundColor = source.getBackgroundColor();
        this.borderColor = source.getBorderColor();
        this.startIcon = source;
    }

    @Override
    public int getForegroundColor() {
        return foregroundColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @NonNull
    @Override
    public TalnolorDataTypes.LineStyle getLineType() {
        return lineType;
    }

    @Override
    public StyledProductIcon getStartIcon() {
        return startIcon;
    }

    @Override
    public StyledProductIcon getEndIcon() {
        return endIcon;
    }


    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Returns this for chaining, unlike the other setters.
     */
    public GenericStyledLine setLineType(TalnolorDataTypes.LineStyle lineType) {
        this.lineType = lineType;
        return this;
    }

    public void setStartIcon(StyledProductIcon startIcon) {
        this.startIcon = startIcon;
    }

    public void setEndIcon(StyledProductIcon endIcon) {
        this.endIcon = endIcon;
    }

    /**
     * Any StyledLine can match, not only this class; the shared helper decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StyledLine) {
            return StyledLine.equals(this, (StyledLine) o);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return StyledLine.hashCode(this);
    }
}
