package com.siemens.sdk.flow.trm.data.json;

/**
 * A beacon seen that the backend does not know yet, with where it was seen ("lat,lng").
 */
public class NewBeacon {

    private String uuid;
    private String major;
    private String minor;
    private String latlng;

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public NewBeacon(String uuid, String major, String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

}
