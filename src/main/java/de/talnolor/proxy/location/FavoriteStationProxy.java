/*
 * Adds a shared favorite selector to the station callback.
 */
package de.talnolor.proxy.location;

/**
 * Interface for FavoriteStationProxies
 */
public interface FavoriteStationProxy extends INeedStation {

    /**
     * Implementations map this to a concrete station slot themselves.
     */
    public final static int FAVORITE = 10000;
}
