/*
 * Bundles a mode with a train name, the previous, current and next station names and a footpath
 * location. Values come only through the constructor, because there are no setters.
 */
package de.talnolor.data.generic;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.SotState;

public class GenericSotState implements SotState {

    private TalnolorDataTypes.SotMode mode;
    private String trainName;
    private String previousStationName;
    private String currentStationName;
    private String nextStationName;
    private String footpathLocation;

    /**
     * Parameters run previous, current, next, in the same order as the fields; passing them in the
     * wrong order is not detected.
     */
    public GenericSotState(TalnolorDataTypes.SotMode mode, String trainName, String prevStation, String currentStation,
            String nextStation, String footpathLocation) {
        this.mode = mode;
        this.trainName = trainName;
        this.previousStationName = prevStation;
        this.currentStationName = currentStation;
        this.nextStationName = nextStation;
        this.footpathLocation = footpathLocation;
    }


    @Override
    public TalnolorDataTypes.SotMode getMode() {
        return mode;
    }

    @Override
    public String getTrainName() {
        return trainName;
    }

    @Override
    public String getPreviousStationName() {
        return previousStationName;
    }

    @Override
    public String getNextStationName() {
        return nextStationName;
    }

    @Override
    public String getCurrentStationName() {
        return currentStationName;
    }

    @Override
    public String getFootpathLocation() {
        return footpathLocation;
    }

}
