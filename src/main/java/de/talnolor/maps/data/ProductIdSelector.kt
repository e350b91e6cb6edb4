/*
 * Function object that maps a LiveMapProduct to its id for use as a selector.
 */
package de.talnolor.maps.data

import de.talnolor.maps.pojo.LiveMapProduct

object ProductIdSelector : Function1<LiveMapProduct, CharSequence> {
    override fun invoke(it: LiveMapProduct): CharSequence {
        return it.id
    }
}
