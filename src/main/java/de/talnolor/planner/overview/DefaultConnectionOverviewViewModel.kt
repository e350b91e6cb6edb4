package de.talnolor.planner.overview

import android.app.Application

/**
 * Default [ConnectionOverviewViewModel] which always passes `true` to its base constructor.
 */
internal class DefaultConnectionOverviewViewModel(application: Application) : ConnectionOverviewViewModel(application, true)
