package com.siemens.sdk.flow.trm.data.json.fnb;

/**
 * A shop or restaurant (food and beverage) with its image and logo.
 */
public class Store {

    private int ref;
    private String name;
    private String imageRef;
    private String logoRef;

    public int getRef() {
        return ref;
    }

    public String getImageRef() {
        return imageRef;
    }

    public String getLogoRef() {
        return logoRef;
    }

}
