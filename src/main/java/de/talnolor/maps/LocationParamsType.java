package de.talnolor.maps;

/**
 * The role of a location drawn on the map, which decides its marker.
 */
public enum LocationParamsType {
    /** a plain location */
    NORMAL,
    /** a location whose marker carries its name */
    LABELED,
    /** the start of a trip */
    START,
    /** the destination of a trip */
    DESTINATION,
    /** a via location of a request */
    VIA,
    /** a stop passed on the way */
    STOPOVER,
    /** a saved favourite */
    FAVORITE,
    /** several locations drawn as one cluster */
    CLUSTER,
    /** a traffic message */
    TRAFFIC,
    /** a location shown as a speech bubble */
    BUBBLE
}
