/*
 * Mutable, serializable planner settings; PlannerScreen.Builder sets them and stores them as JSON.
 */
package de.talnolor.planner

import kotlinx.serialization.Serializable

@Serializable
open class TripPlannerConfiguration(
    open var nextLocation: Int? = null,
    open var autoStartSearch: Boolean = false,
    open var offline: Boolean = false
)
