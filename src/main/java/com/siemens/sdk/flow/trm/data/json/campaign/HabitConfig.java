package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * One configured habit (a recurring trip pattern) by id.
 */
public class HabitConfig {

    private Integer id;

    public Integer getId() {
        return id;
    }

}
