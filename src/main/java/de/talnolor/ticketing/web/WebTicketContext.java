package de.talnolor.ticketing.web;

import com.google.gson.Gson;

import de.talnolor.ticketing.CustomerStorageData;
import de.talnolor.ticketing.CustomerStorageGetCallback;
import de.talnolor.utils.Result;

/**
 * Carries the data request helper and the location and auth keys. All three are set once, in the
 * constructor.
 */
public final class WebTicketContext implements CustomerStorageGetCallback {
    public final EosDataRequestHelper dataRequestHelper;
    public final String locationKey;
    public final String authKey;

    public WebTicketContext(EosDataRequestHelper dataRequestHelper, String locationKey, String authKey) {

        this.dataRequestHelper = dataRequestHelper;
        this.locationKey = locationKey;
        this.authKey = authKey;
    }

    /**
     * Posts a read storage entry to the page under the request's key, as JSON (an empty string
     * when there is no entry), or "error_data" when the shop could not read it.
     */
    @Override
    public void getCustomerStorageDataCallback(Result<? extends CustomerStorageData> result) {
        String block;
        if (result instanceof Result.Success) {
            CustomerStorageData data = ((Result.Success<? extends CustomerStorageData>) result).getData();
            block = data != null ? new Gson().toJson(data.toHashmap()) : "";
        } else {
            block = "error_data";
        }
        dataRequestHelper.getScreen().postResultData(locationKey, authKey, block, null);
    }
}
