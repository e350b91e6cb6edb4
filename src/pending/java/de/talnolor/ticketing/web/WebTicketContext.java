package de.talnolor.ticketing.web;

import de.talnolor.ticketing.CustomerStorageGetCallback;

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

}
