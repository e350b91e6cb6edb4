package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * An icon of a filter category: the list icon and the larger tile image.
 */
public class InfotainmentTypeIcon {

    private Integer id;
    private String iconUrl;
    private String imageUrl;

    public Integer getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
