package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Base class to simplify the registration of components depending on the lifecycle of a screen.
 *
 * @param context       the context to use for this view
 * @param screen        the screen whose lifecycle is observed
 */
abstract class TicketLifecycleObserver(val context: Activity, val screen: TicketWebScreen) :
    DefaultLifecycleObserver {
    /**
     * Nothing is observed until register is called; constructing the observer does not attach it.
     */
    open fun register() {
        screen.lifecycle.addObserver(this)
    }

    open fun unregister() {
        screen.lifecycle.removeObserver(this)
    }
}
