package de.talnolor.ui.history

/**
 * The choice made in the dialog that inserts a location of the history into the connection
 * request: as start, via or destination, delete it from the history, or none (cancelled).
 */
enum class LocationInsertResult {
    INSERT_AS_START,
    INSERT_AS_VIA,
    INSERT_AS_DESTINATION,
    DELETE,
    NONE
}
