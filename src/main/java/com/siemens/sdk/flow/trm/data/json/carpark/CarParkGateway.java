package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.List;

/**
 * A gateway of a car park with its entrances.
 */
public class CarParkGateway {

    private int id;
    private List<Entrance> entrance;

    public List<Entrance> getEntrance() {
        return entrance;
    }

}
