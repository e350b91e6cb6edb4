package com.siemens.sdk.flow.trm.data.json.carpark;

/**
 * An entrance of a gateway; entranceDirection is 0 or 1, 2 for both.
 */
public class Entrance {

    private int entranceNumber;
    private int entranceDirection;

    public int getEntranceNumber() {
        return entranceNumber;
    }

    public int getEntranceDirection() {
        return entranceDirection;
    }

}
