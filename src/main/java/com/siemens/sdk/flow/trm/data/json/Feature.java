package com.siemens.sdk.flow.trm.data.json;

/**
 * A menu feature of the content backend: its type, its position ("1-2-..."), language and reference.
 */
public class Feature {

    private String featureRef;
    private Integer featureType;
    private String featurePosition;
    private String language;

    public String getFeatureRef() {
        return featureRef;
    }

    public Integer getFeatureType() {
        return featureType;
    }

    public String getFeaturePosition() {
        return featurePosition;
    }

    public String getLanguage() {
        return language;
    }

}
