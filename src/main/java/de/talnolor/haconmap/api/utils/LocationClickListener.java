/*
 * Single-method callback that receives a tapped Location.
 */
package de.talnolor.haconmap.api.utils;

import de.talnolor.data.Location;

public interface LocationClickListener {
    void onLocationClick(Location location);
}
