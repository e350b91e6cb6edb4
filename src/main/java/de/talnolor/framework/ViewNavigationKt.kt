/*
 * Gives fragments their activity's screen state as ViewNavigation. It throws
 * UnsupportedOperationException when the activity is no ScreenStateProvider, and requireActivity
 * throws for a detached fragment.
 */
@file:JvmName("ViewNavigationKt")

package de.talnolor.framework

import androidx.fragment.app.Fragment
import de.talnolor.app.ViewNavigation
import de.talnolor.app.screennavigation.ScreenStateProvider

val Fragment.viewNavigation: ViewNavigation
    get() {
        val activity = requireActivity()
        return if (activity is ScreenStateProvider) {
            activity.screenState
        } else {
            throw UnsupportedOperationException("the activity does not support view navigation")
        }
    }
