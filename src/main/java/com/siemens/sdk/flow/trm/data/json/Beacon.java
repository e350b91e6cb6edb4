package com.siemens.sdk.flow.trm.data.json;

/**
 * A beacon known to the content backend.
 */
public class Beacon {

    private String uuid;
    private String major;
    private String minor;

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

}
