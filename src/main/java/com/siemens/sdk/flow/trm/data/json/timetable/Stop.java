package com.siemens.sdk.flow.trm.data.json.timetable;

/**
 * A stop of the static timetables.
 */
public class Stop {

    private int id;
    private String name;

}
