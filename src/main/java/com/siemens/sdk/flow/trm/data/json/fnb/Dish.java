package com.siemens.sdk.flow.trm.data.json.fnb;

/**
 * A dish offered by a store.
 */
public class Dish {

    private int id;
    private int storeRef;
    private String name;

}
