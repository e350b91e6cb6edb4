/*
 * Reasons a request can fail, handed to LocationRequestListener.onFailed; several cover missing or
 * equivalent input, others cancellation and unresolved locations.
 */
package de.talnolor.data.request;

/**
 * This class contains the request error types
 *
 */
public enum RequestErrorType {
    CANCELED,
    LOCATION_UNKNOWN,
    INPUT_INCOMPLETE,
    INPUT_INCOMPLETE_START,
    INPUT_INCOMPLETE_TARGET,
    INPUT_INCOMPLETE_START_TARGET,
    INPUT_INCOMPLETE_STATION,
    SEARCH_MODE_INCOMPATIBLE,
    INPUT_EQUIVALENT,
    INPUT_EQUIVALENT_STATIONTABLE,
    CURRENT_POSITION_UNKNOWN
}
