/*
 * Wraps a map flyout with an enabled flag, true by default, and an optional extra flag.
 */
package de.talnolor.map.wrapper

import de.talnolor.maps.flyout.MapFlyout

class FlyoutConfig(val flyoutViewProvider: MapFlyout, val enabled: Boolean = true, val extra: Boolean? = null)
