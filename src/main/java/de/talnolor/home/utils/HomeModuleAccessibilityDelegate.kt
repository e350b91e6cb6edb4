/*
 * Tracks which home module currently holds accessibility focus, so that each module is told when
 * it becomes or stops being the highlighted one. Each module root gets its own delegate through
 * attachTo, but pendingView and clearRunnable live in the companion, so every delegate shares one
 * focused module. When focus reaches a new host, the old module is told it is hidden and the new
 * one that it is visible. Clearing focus schedules a reset 200 ms later, and a new focus event
 * cancels that reset. While a module is focused, content-change, announcement and scroll events
 * from other modules are dropped.
 */
package de.talnolor.home.utils

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import de.talnolor.home.view.HomeModuleView
import de.talnolor.home.view.ModuleVisibilityListener
import java.lang.ref.WeakReference

class HomeModuleAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> {
                // Cancels a pending reset on the view it was posted to, so focus returning to the
                // same module within 200 ms keeps the highlight without a hide and show cycle.
                pendingView?.get()?.removeCallbacks(clearRunnable)
                // When the host is already the pending view, no listener is notified again, and
                // the event falls through to the final super call.
                if (!isPendingView(host)) {
                    hideHighlight()
                    if (host is ModuleVisibilityListener) {
                        host.onVisibilityChanged(true)
                    }
                    pendingView = WeakReference(host)
                    return super.onRequestSendAccessibilityEvent(host, child, event)
                }
            }

            // If the focused view was never set or has been collected, nothing is posted and the
            // shared state stays as it is.
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED ->
                pendingView?.get()?.postDelayed(clearRunnable, 200)

            else -> if (pendingView != null && !isPendingView(host)) {
                // Suppress these events from modules other than the focused one
                when (event.eventType) {
                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                    AccessibilityEvent.TYPE_ANNOUNCEMENT,
                    AccessibilityEvent.TYPE_VIEW_SCROLLED -> return false
                }
            }
        }
        return super.onRequestSendAccessibilityEvent(host, child, event)
    }

    companion object {

        /**
         * Held weakly so a detached module can be collected; get() may then return null, which
         * every reader tolerates.
         */
        private var pendingView: WeakReference<View>? = null

        // Resets the highlighted module once accessibility focus has left it
        private val clearRunnable = Runnable {
            hideHighlight()
            pendingView = null
        }

        @JvmStatic
        fun attachTo(moduleViews: List<HomeModuleView>?) =
            moduleViews?.forEach { moduleView ->
                moduleView.rootView.accessibilityDelegate = HomeModuleAccessibilityDelegate()
            }

        private fun isPendingView(view: View?): Boolean {
            // Identity comparison, so only the very same view instance counts as pending.
            return view != null && pendingView?.get() === view
        }

        private fun hideHighlight() {
            pendingView?.get()?.let {
                if (it is ModuleVisibilityListener) {
                    (it as ModuleVisibilityListener).onVisibilityChanged(false)
                }
            }
        }
    }
}
