package de.talnolor.proxy.location;

import de.talnolor.data.Journey;

/**
 * Interface for TrainForLocationProxies
 */
public interface TrainForLocationProxy {

    /**
     * set a new train that was given by an activity, etc. etc.
     *
     * @param train the journey given
     * @return whether we changed stuff
     */
    public boolean setTrain(Journey train);

}
