/*
 * Holds one app menu feature as parsed. Readers use the getters; the setters let code replace the
 * code, position, label, name and config after parsing, and everything else keeps its parsed
 * value.
 */
package com.siemens.sdk.flow.trm.data.json;

/**
 * A configured feature of the app menu. featureConfig holds "key==value|key==value" settings.
 */
public class FeatureInstance {

    private String featureRef;
    /**
     * featureCode and featureStatus are primitives, so they read 0 when never set rather than
     * null.
     */
    private int featureCode;
    private int featureStatus;
    private String featurePosition;
    private String language;
    private String label;
    private String name;
    /**
     * Kept as raw text; splitting it into settings is left to its readers.
     */
    private String featureConfig;
    private String featureImageRef;

    public String getFeatureRef() {
        return featureRef;
    }

    public int getFeatureCode() {
        return featureCode;
    }

    public int getFeatureStatus() {
        return featureStatus;
    }

    public String getFeaturePosition() {
        return featurePosition;
    }

    public String getLanguage() {
        return language;
    }

    public String getLabel() {
        return label;
    }

    public String getFeatureConfig() {
        return featureConfig;
    }

    public String getFeatureImageRef() {
        return featureImageRef;
    }

    /**
     * Changes this object in place, so every holder of the same instance sees the new value.
     */
    public void setFeatureCode(int featureCode) {
        this.featureCode = featureCode;
    }

    public void setFeaturePosition(String featurePosition) {
        this.featurePosition = featurePosition;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFeatureConfig(String featureConfig) {
        this.featureConfig = featureConfig;
    }

}
