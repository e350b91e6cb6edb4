/*
 * Receives a location result together with the id of the request it answers.
 */
package de.talnolor.proxy.location;

import de.talnolor.data.Location;

public interface LocationResultCallback {
    void onLocationResult(Location location, int requestId);
}
