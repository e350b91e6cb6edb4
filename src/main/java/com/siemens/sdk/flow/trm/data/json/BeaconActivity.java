package com.siemens.sdk.flow.trm.data.json;

import java.util.Date;

/**
 * One sighting of a known beacon, buffered and sent to the content backend.
 */
public class BeaconActivity {

    private String beaconRef;
    private int rssi;
    private Date timestamp;

}
