package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A campaign delivered by push message: title and text of the notification, the content
 * references ("," separated), the JSON of its content and its segment filters.
 */
public class PushCampaign {

    private int id;
    private String title;
    private String description;
    private String beaconIdRef;
    private String contentRefs;
    private String campaignContent;
    private String segmentFilters;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBeaconIdRef() {
        return beaconIdRef;
    }

    public String getContentRefs() {
        return contentRefs;
    }

    public String getCampaignContent() {
        return campaignContent;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

}
