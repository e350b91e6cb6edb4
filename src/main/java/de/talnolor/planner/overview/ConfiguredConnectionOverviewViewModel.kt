/*
 * Builds a connection overview view model whose boolean base-constructor flag is true unless the
 * app is configured for online search with grouped connections.
 */
package de.talnolor.planner.overview

import android.app.Application
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig

/**
 * [ConnectionOverviewViewModel] which is configured via [AppConfig].
 */
internal class ConfiguredConnectionOverviewViewModel(application: Application) :
    ConnectionOverviewViewModel(
        application,
        AppConfig.getInstance().let {
            /**
             * Example: an online search with any grouping mode except UNGROUPED gives false, and
             * any search method other than online gives true.
             */
            it.searchMethod != MainConfig.SearchMethod.ONLINE ||
                it.connectionGroupMode == MainConfig.ConnectionGroupMode.UNGROUPED
        }
    )
