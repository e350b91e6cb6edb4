package com.siemens.sdk.flow.trm.data.json;

/**
 * One screen or action of the app, recorded by AppActivityHandler.
 */
public class ActivityItem {

    private String name;
    private long timestamp;

}
