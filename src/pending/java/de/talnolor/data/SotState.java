package de.talnolor.data;

/**
 * Interface represents the current state of the SOT and provides getters to get
 * the corresponding field for the current SOT state.
 */

public interface SotState {

    /**
     * The mode decides which of the other getters apply to the current state.
     */
    TalnolorDataTypes.SotMode getMode();

    String getCurrentStationName();

    String getNextStationName();

    String getPreviousStationName();

    String getFootpathLocation();

    String getTrainName();

}
