package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A filter category of content: the element type it stands for, its title, text and icon.
 * Lists of them sort by element type.
 */
public class InfotainmentType implements Comparable<InfotainmentType> {

    private int elementTypeId;
    private String title;
    private String description;
    private int iconRef;
    private String imageUrl;

    public int getElementTypeId() {
        return elementTypeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRef() {
        return iconRef;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int compareTo(InfotainmentType other) {
        return Integer.compare(elementTypeId, other.elementTypeId);
    }

}
