package com.siemens.sdk.flow.trm.data.json.carpark;

/**
 * A car park that SLO users may enter.
 */
public class CarPark {

    private int id;
    private String name;

}
