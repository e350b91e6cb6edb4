package com.siemens.sdk.flow.trm.data.json;

/**
 * What the content backend answered to a beacon sighting (the campaign it triggered).
 */
public class BeaconActivityResult {

    private String beaconRef;
    private int campaignRef;

}
