/*
 * Declares what a login handler must do: log out under three flags, handle the login service, and
 * parse login validity from either a JSON object or a typed login result.
 */
package de.talnolor.cloud;

import de.talnolor.cloud.model.AbstractLoginResultData;

import org.json.JSONObject;

public interface CloudLoginHandler {
    String RMSMAP_PRODUCT_ICON_MAP = "cloudproducticons";
    String RMSMAP_PRODUCT_ICON_USERNAME = "username";
    String RMSMAP_PRODUCT_ICON_PASSPHRASE = "passphrase";
    String RMSMAP_PRODUCT_ICON_URL = "url";
    String RMSMAP_PRODUCT_ICON_BYTES = "bytes";

    void logout(boolean loginInvalid, boolean requestProfile, boolean userInitiated);

    void handle(); // handle the login service

    /**
     * Deprecated; the overload below takes a typed login result instead of raw JSON.
     */
    @Deprecated
    void parseLoginValidity(JSONObject jo);

    void parseLoginValidity(AbstractLoginResultData loginResult);

}
