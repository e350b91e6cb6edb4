/*
 * Forwards each tapped stop to the fragment's view model as a check-in at that stop.
 */
package de.norlalin.htd.android.lib.cibo

import net.belteria.cibo.Stop


internal class StopSelectListener(private val fragment: CiboCheckoutFragment) : StopListAdapter.OnStopClickListener {

    override fun onStopClick(stop: Stop) {
        CiboCheckoutFragment.getViewModel(fragment).checkInAtStop(stop)
    }

}
