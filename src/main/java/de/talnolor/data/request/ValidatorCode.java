/*
 * Reasons passed to RequestValidator.Callback.onValidationInterrupted; RequestValidator itself
 * sends CANCELED, LOCATION_UNKNOWN and SEARCH_MODE_INCOMPATIBLE.
 */
package de.talnolor.data.request;

public enum ValidatorCode {
    CANCELED,

    LOCATION_UNKNOWN,

    INPUT_INCOMPLETE,
    INPUT_INCOMPLETE_START,
    INPUT_INCOMPLETE_TARGET,
    INPUT_INCOMPLETE_START_TARGET,
    INPUT_INCOMPLETE_STATION,
    SEARCH_MODE_INCOMPATIBLE,

    INPUT_EQUIVALENT
}
