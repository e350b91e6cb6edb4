/*
 * Captures the generic type List<NewBeacon> for Gson deserialization and keeps the Utils instance
 * given at construction.
 */
package com.siemens.sdk.flow.utils;

import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;

import java.util.List;

class NewBeaconListTypeToken extends TypeToken<List<NewBeacon>> {
    final Utils utils;

    public NewBeaconListTypeToken(Utils utils) {
        this.utils = utils;
    }
}
