/*
 * Groups factory functions that build navigation helpers around a ViewNavigation. Each one passes
 * its arguments straight to a constructor and returns the object as the type callers need, such as
 * LocationSearchCallback or ExtContLinkProvider. Nothing is cached, so every call creates a new
 * instance.
 */
package de.talnolor.app

import android.app.Activity

import androidx.lifecycle.LifecycleOwner

import de.talnolor.locationsearch.LocationSearchCallback
import de.talnolor.modules.ActivityJourneyLauncher
import de.talnolor.modules.ActivityTariffLinkProvider
import de.talnolor.planner.PlannerNavigator
import de.talnolor.tariff.ExtContLinkProvider
import de.talnolor.ui.screen.FragmentLocationSearchLauncher
import de.talnolor.utils.IconPickerFactoryImplementation

object ViewModelFactories {
    fun createIconPickerFactory(
        lifecycleOwner: LifecycleOwner,
        viewNavigation: ViewNavigation,
        requestKey: String
    ): IconPickerFactoryImplementation {
        // The argument order differs from the parameter order here: lifecycleOwner is passed
        // second.
        return IconPickerFactoryImplementation(viewNavigation, lifecycleOwner, requestKey)
    }

    fun createModule(viewNavigation: ViewNavigation): ActivityJourneyLauncher {
        return ActivityJourneyLauncher(viewNavigation)
    }

    fun createLocationSearchProvider(
        lifecycleOwner: LifecycleOwner,
        viewNavigation: ViewNavigation,
        requestKey: String
    ): LocationSearchCallback {
        // The fragment-based launcher is returned as the generic LocationSearchCallback, so
        // callers see only that interface.
        return FragmentLocationSearchLauncher(lifecycleOwner, viewNavigation, requestKey)
    }

    fun createTariffModule(
        activity: Activity,
        viewNavigation: ViewNavigation
    ): ExtContLinkProvider {
        return ActivityTariffLinkProvider(activity, viewNavigation)
    }

    fun createPlanner(viewNavigation: ViewNavigation): PlannerNavigator {
        return PlannerNavigator(viewNavigation)
    }
}
