/*
 * Describes how a product icon looks: an icon resource and a background resource, foreground,
 * background and border colours, a z-index, and short and long texts. It can start empty, from a
 * single icon resource, or as a copy of another StyledProductIcon, and setters change it
 * afterwards. Equality and hashing are delegated to static helpers on StyledProductIcon, so any
 * two implementations compare by one shared rule.
 */
package de.talnolor.data.generic;

import androidx.annotation.Nullable;

import de.talnolor.data.StyledProductIcon;

import java.io.Serializable;

/**
 * A generic implementation of {@link StyledProductIcon}
 */
public class GenericStyledIcon implements StyledProductIcon, Serializable {

    private static final long serialVersionUID = 3065079159964663337L;

    private String iconResource;
    /**
     * Colours and the z-index start at 0, and the strings at null, until set.
     */
    private int foregroundColor = 0;
    private int backgroundColor = 0;
    private int borderColor = 0;
    private int zIndex = 0;
    private String backgroundResource;
    private String shortText;
    private String longText;

    public GenericStyledIcon() {
        // do nothing
    }

    /**
     * A null source keeps the defaults of 0 colours and null strings; otherwise the resources,
     * colours and texts are taken from the source.
     */
    public GenericStyledIcon(@Nullable StyledProductIcon source) {
        if (source == null) {
            return;
        }

        this.iconResource = source.getIconResource();
        this.backgroundResource = source.getBackgroundResource();
        this.foregroundColor = source.getForegroundColor();
        this.backgroundColor = source.getBackgroundColor();
        this.borderColor = source.getBorderColor();
        this.shortText = source.getShortText();
        this.longText = source.getLongText();
    }

    public GenericStyledIcon(String iconResource) {
        this.iconResource = iconResource;
    }

    @Override
    public String getIconResource() {
        return iconResource;
    }

    public void setIconResource(String iconResource) {
        this.iconResource = iconResource;
    }

    @Override
    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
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

    @Nullable
    @Override
    public String getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(String background) {
        this.backgroundResource = background;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    @Nullable
    @Override
    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    @Nullable
    @Override
    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    /**
     * Any StyledProductIcon can match, not only this class; the shared helper decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StyledProductIcon) {
            return StyledProductIcon.equals(this, (StyledProductIcon) o);
        } else {
            return false;
        }
    }

    /**
     * Delegates to the interface's static hash helper, which pairs with the equals helper used
     * above.
     */
    @Override
    public int hashCode() {
        return StyledProductIcon.hashCode(this);
    }
}
