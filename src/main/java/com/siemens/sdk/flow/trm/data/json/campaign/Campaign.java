package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * A campaign: when it runs (validFrom/validTill in epoch ms, dailyTimeFrom/To as "HH:mm",
 * activeDays as comma-separated weekdays, "9" for every day), where (beaconRef, "uuid|major|minor"),
 * for whom (segmentFilters, "|"-separated) and the content it shows.
 */
public class Campaign {

    private int id;
    private String title;
    private long validFrom;
    private long validTill;
    private String dailyTimeFrom;
    private String dailyTimeTo;
    private String activeDays;
    private String beaconRef;
    private String filterCategory;
    private String segmentFilters;
    private Boolean testCampaign;
    private List<Infotainment> campaignContent;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidTill() {
        return validTill;
    }

    public String getDailyTimeFrom() {
        return dailyTimeFrom;
    }

    public String getDailyTimeTo() {
        return dailyTimeTo;
    }

    public String getActiveDays() {
        return activeDays;
    }

    public String getBeaconRef() {
        return beaconRef;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

    public Boolean getTestCampaign() {
        return testCampaign;
    }

    public List<Infotainment> getCampaignContent() {
        return campaignContent;
    }

}
