/*
 * Single-method callback that receives a long-pressed Location.
 */
package de.talnolor.haconmap.api.utils;

import de.talnolor.data.Location;

public interface LocationLongClickListener {
    void onLocationLongClick(Location location);
}
