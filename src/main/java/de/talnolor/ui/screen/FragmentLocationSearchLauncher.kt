/*
 * Opens the location search and verification screens through the app's navigation and gets their
 * results back as fragment results under one request key. Both opening methods tag the request
 * with that key and a station id, and setResultListener, tied to the lifecycle owner, decodes each
 * returned bundle for the callback.
 */
package de.talnolor.ui.screen

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.ViewNavigation
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.locationsearch.LocationResultTarget
import de.talnolor.locationsearch.LocationSearchArguments
import de.talnolor.locationsearch.LocationSearchCallback
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.utils.getLocation

class FragmentLocationSearchLauncher(
	private val lifecycleOwner: LifecycleOwner,
	private val talnolorViewNavigation: ViewNavigation,
	private val requestKey: String
) : LocationSearchCallback {
	override fun askForLocation(
		config: LocationSearchConfiguration, title: String?, stationId: Int
	) {
		val screen = LocationSearchScreen()
		// The request key and station id travel with the screen so that its result can be matched
		// back in setResultListener.
		LocationSearchArguments.attachLocationSearchWithResult(
			screen, config, requestKey, stationId
		)
		if (title != null) {
			screen.setTitle(title)
		}
		talnolorViewNavigation.openScreen(screen, null, 7)
	}

	override fun onLocationPicked(location: Location, stationId: Int) {
		LocationVerifyFragment.showLocationVerify(
			talnolorViewNavigation, location, LocationResultTarget(requestKey, stationId), 0, false
		)
	}

	override fun setResultListener(callback: LocationSearchCallback.LocationChosenListener) {
		FragmentResultManager.registerListener(requestKey, lifecycleOwner) { _, bundle: Bundle ->
			val stationId = bundle.getInt("LocationSearch.ResultId", 0)
			if (bundle.getBoolean("LocationSearch.Canceled")) {
				callback.onLocationChosen(null, stationId)
			} else {
				val location = bundle.getLocation("LocationSearch.ResultLocation")
				if (location != null) {
					callback.onLocationChosen(location, stationId)
				}
			}
		}
	}
}
