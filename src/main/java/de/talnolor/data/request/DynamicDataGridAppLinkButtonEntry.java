/*
 * Mutable holder of three strings, a label, an app package id and an activity name, filled by the
 * constructor through the setters and readable and replaceable afterwards; no value is checked for
 * null or emptiness.
 */
package de.talnolor.data.request;

public class DynamicDataGridAppLinkButtonEntry {

    private String label, appPackageID, appActivityName;

    public DynamicDataGridAppLinkButtonEntry(String label, String appPackageID, String appActivityName) {
        setLabel(label);
        setAppPackageID(appPackageID);
        setAppActivityName(appActivityName);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAppPackageID() {
        return appPackageID;
    }

    public void setAppPackageID(String appPackageID) {
        this.appPackageID = appPackageID;
    }

    public String getAppActivityName() {
        return appActivityName;
    }

    public void setAppActivityName(String appActivityName) {
        this.appActivityName = appActivityName;
    }

}
