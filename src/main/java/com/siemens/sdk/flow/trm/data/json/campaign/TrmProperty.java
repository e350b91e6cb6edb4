package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A text of the SDK in one language, looked up by code.
 */
public class TrmProperty {

    private String code;
    private String lang;

    public String getCode() {
        return code;
    }

    public String getLang() {
        return lang;
    }

}
