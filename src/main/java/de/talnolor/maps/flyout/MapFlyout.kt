/*
 * Content base for a map flyout that is also its own LifecycleOwner, so observers registered
 * against it follow the flyout's state. The lifecycle is STARTED on construction, becomes RESUMED
 * when attach stores a Flyout and calls onResume, and ends at DESTROYED in onClosed. expand,
 * collapse and dismiss forward to the stored Flyout and do nothing before attach. The callbacks
 * onExpanded, onCollapsed and onClosed record Webbug events when shouldTrackEvent allows.
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.tracking.Webbug
import java.util.Locale

abstract class MapFlyout(protected val context: Context) : LifecycleOwner {

    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    init {
        // Set here so observers registered before attach are already active; the registry itself
        // is created on first access.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    abstract val fragment: Fragment?

    abstract val flyoutType: FlyoutType

    protected var flyout: Flyout? = null

    /**
     * The flyout is stored before onResume runs, so overrides of onResume can already use it; the
     * height constraint and draggability come from this instance's overridable properties.
     */
    open fun attach(flyout: Flyout, owner: LifecycleOwner) {
        this.flyout = flyout
        flyout.setMaxExpandHeightConstraint(maxExpandHeightConstraint)
        flyout.setDraggable(isDraggable)
        onResume(owner)
    }

    abstract val peekView: View?

    abstract val headerView: View?

    abstract fun createContentView(container: ViewGroup): View?

    open val maxExpandHeightConstraint: Flyout.HeightConstraint = Flyout.HeightConstraint.createDefault()

    /**
     * Locale.ROOT keeps the result independent of the device language, e.g. LIST becomes "list".
     */
    open val flyoutTypeName: String
        get() = flyoutType.name.lowercase(Locale.ROOT)

    open fun expand() {
        flyout?.expand(this)
    }

    open fun collapse() {
        flyout?.collapse(this)
    }

    open fun dismiss() {
        flyout?.dismiss(this)
    }

    open fun reset() {
        dismiss()
        expand()
        collapse()
    }

    open fun onPrepared() {}

    /**
     * Receives 1 from onExpanded, 2 from onCollapsed and 3 from onClosed; returning false skips
     * only the tracking call, not the rest of each callback.
     */
    open fun shouldTrackEvent(event: Int): Boolean {
        return true
    }

    open fun onCollapsed() {
        if (shouldTrackEvent(2)) {
            Webbug.trackEvent("mapflyout-collapsed")
        }
    }

    open fun onExpanded() {
        if (shouldTrackEvent(1)) {
            Webbug.trackEvent("mapflyout-expanded")
        }
    }

    open fun onResume(owner: LifecycleOwner) {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    open fun onClosed(animated: Boolean, clickOnClose: Boolean) {
        if (shouldTrackEvent(3)) {
            Webbug.trackEvent("mapflyout-closed")
        }

        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    open fun onHidden() {}

    open val isExpandable: Boolean
        get() = true

    open val isDismissible: Boolean
        get() = true

    open val isDraggable: Boolean
        get() = true

    abstract val supportsFollowMode: Boolean

    open val isInteractive: Boolean
        get() = supportsFollowMode && isDraggable

    open val hasHeader: Boolean
        get() = true

    companion object
}
