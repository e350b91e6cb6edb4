/*
 * Converts an Android Location into a SystemLocation with a truncated coordinate, accuracy,
 * optional speed, timestamp and mock flag.
 */
package net.belteria.common.util

import android.location.Location
import net.belteria.common.geo.Coordinate
import java.util.Date

fun Location.toLocationData(): SystemLocation =
  SystemLocation(
    coordinate =
      Coordinate(
        lat = latitude,
        lon = longitude
      ).truncate(),
    accuracy = accuracy.toDouble(),
    speed =
      if (speed > 0) {
        // Zero or negative speeds become null.
        speed.toDouble()
      } else {
        null
      },
    timeStamp = DateTime(Date(this.time)),
    isMockLocation =
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        this.isMock
      } else {
        @Suppress("DEPRECATION")
        this.isFromMockProvider
      }
  )
