package de.talnolor.location

import de.talnolor.data.Location

/**
 * The request for a location's details: the location to look up and the detail flags of the
 * request (null: the server's defaults). The use case stores the detailed location back here.
 */
class LocationInfoRequestParams(var location: Location, val flags: Int?)
