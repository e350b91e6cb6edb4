package de.norlalin.htd.android.lib.model;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The mobile network the device is registered in, as the resources' configuration reports it
 * (mobile country code and mobile network code; 0 when there is no SIM). Its XML goes in front of
 * registration and purchase requests, so the server can tell the network operator.
 */
public class NetworkInfo {
    private final int mcc;
    private final int mnc;

    public NetworkInfo(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        this.mcc = configuration.mcc;
        this.mnc = configuration.mnc;
    }

    /** For example "<mcc>262</mcc><mnc>1</mnc>". */
    @Override
    public String toString() {
        return "<mcc>" + mcc + "</mcc><mnc>" + mnc + "</mnc>";
    }
}
