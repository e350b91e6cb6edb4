/*
 * Defines the planner screen contract and a builder that creates and opens such a screen. The
 * builder collects a TripPlannerConfiguration and request parameters; createScreen then picks a
 * map-based or plain request screen by the MAP_PLANNER config flag, stores the configuration as
 * JSON in a fragment's arguments and applies it. showPlanner optionally rewinds the planner's
 * navigation stack, backs out of a shown result screen and opens the new screen.
 */
package de.talnolor.planner

import android.os.Bundle
import androidx.fragment.app.Fragment
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.screennavigation.ScreenNavigationTarget
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.maps.screen.PlannerMapScreen
import de.talnolor.ui.planner.screen.CombinedRequestResultScreen
import de.talnolor.ui.planner.screen.ConnectionOverviewScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

interface PlannerScreen {
    fun applyConfiguration(configuration: TripPlannerConfiguration)

    val navigationEntry: ScreenNavigationTarget
        get() = ConnectionSearch

    /**
     * The setters write into the passed configuration object itself, so a configuration shared
     * with the caller changes too.
     */
    class Builder @JvmOverloads constructor(val configuration: TripPlannerConfiguration = TripPlannerConfiguration()) {
        private var requestParams: ConnectionRequest? = null
        /**
         * Default for show and showPlanner when reuseScreen is not passed.
         */
        private var reuseScreen = false
        fun setAutoStartSearch(autoStartSearch: Boolean): Builder {
            configuration.autoStartSearch = autoStartSearch
            return this
        }

        fun setReuseScreen(reuseScreen: Boolean): Builder {
            this.reuseScreen = reuseScreen
            return this
        }

        fun setNextLocation(nextLocation: Int): Builder {
            configuration.nextLocation = nextLocation
            return this
        }

        fun setOffline(offline: Boolean): Builder {
            configuration.offline = offline
            return this
        }

        fun setRequestParams(requestParams: ConnectionRequest?): Builder {
            this.requestParams = requestParams
            return this
        }

        fun createScreen(talnolorViewNavigation: ViewNavigation? = null): PlannerScreen {
            if (requestParams != null) {
                // Non-null request parameters go to ConnectionRequestHolder.retain only here, when
                // the screen is created, not in setRequestParams.
                ConnectionRequestHolder.retain(requestParams!!)
            }
            val screen: PlannerScreen
            screen = if (AppConfig.getInstance().getBoolean("MAP_PLANNER", false)) {
                val currentScreen = talnolorViewNavigation?.getCurrentScreen()
                // An already shown PlannerMapScreen is reused; without a navigation argument a new
                // one is always created.
                if (currentScreen is PlannerMapScreen) currentScreen else PlannerMapScreen.create()
            } else {
                ConnectionRequestScreen()
            }
            if (screen is Fragment) {
                // Existing arguments are kept; only the configuration key is added or replaced.
                val arguments = screen.arguments ?: Bundle().also {
                    screen.arguments = it
                }
                arguments.putString(
                    "PlannerScreen.configuration",
                    Json.encodeToString(serializer(configuration.javaClass), configuration)
                )
            }
            // Applied to either screen type, including any that is not a Fragment.
            screen.applyConfiguration(configuration)
            return screen
        }

        @JvmOverloads
        fun show(talnolorViewNavigation: ViewNavigation, reuseScreen: Boolean = this.reuseScreen) =
            showPlanner(talnolorViewNavigation, reuseScreen)

        @JvmOverloads
        fun showPlanner(
            talnolorViewNavigation: ViewNavigation,
            reuseScreen: Boolean = this.reuseScreen
        ) {
            val screen = createScreen(talnolorViewNavigation)
            val navTarget = screen.navigationEntry
            // When reusing, the planner's stack is shown and popped to its bottom screen before
            // the new screen opens.
            if (reuseScreen) {
                // back to the bottom screen of the planner's stack
                talnolorViewNavigation.showStack(navTarget)
                talnolorViewNavigation.popToStep(null, false)
            }

            // Leave a result screen that is currently shown before the planner opens
            val backScreen = talnolorViewNavigation.getCurrentScreen()
            if (backScreen != null && (backScreen is CombinedRequestResultScreen || backScreen is ConnectionOverviewScreen)) {
                backScreen.handleBackAction()
            }

            talnolorViewNavigation.openScreen(
                screen as TalnolorViewFragment,
                navTarget,
                12
            )
        }
    }

    companion object
}
