/*
 * Map flyout for the connection planner, with a header holding a ConnectionRequestHeaderView and a
 * HistoryFragment limited to the CONNECTION tab as its fragment. onResume binds the header to the
 * view model and registers two LiveData observers. onClosed removes both observers and then
 * invokes onShowCallback. Any emission from the extended options dismisses the flyout. Any change
 * to the held connection request refreshes the view model and cancels the running request through
 * actions.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.ui.history.screen.HistoryFragment
import de.talnolor.ui.planner.ConnectionRequestActions
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel

class MapPlannerFlyout(context: Context, private val headerViewModel: ConnectionRequestViewModel) : MapFlyout(context) {
    /**
     * Never assigned, so peekView is always null.
     */
    private val contentView: View? = null

    var onShowCallback: (() -> Unit)? = null

    private val extendedOptionsObserver = Observer<Any?> { dismiss() }

    private val requestObserver = Observer<Any?> {
        headerViewModel.refreshAll()
        actions?.cancelRequest()
    }

    @SuppressLint("InflateParams")
    override val headerView: View = LayoutInflater.from(context).inflate(R.layout.haf_view_map_planner_flyout_header, null)
    /**
     * Resolved lazily on first use and null when the header layout lacks the view, in which case
     * view model and actions binding are skipped.
     */
    private val connectionRequestHeaderView: ConnectionRequestHeaderView? by lazy {
        headerView.findViewById(R.id.connection_request_header)
    }

    override val flyoutType: FlyoutType
        get() = FlyoutType.MAP_PLANNER

    override val flyoutTypeName: String
        get() = "mapplanner"

    /**
     * Looked up on every access rather than cached.
     */
    private val titleView: View?
        get() = headerView.findViewById(R.id.map_planner_flyout_title)

    override fun createContentView(container: ViewGroup): View? {
        return null
    }

    override val peekView: View?
        get() = contentView

    val isContentAvailable: Boolean
        get() = true

    override val supportsFollowMode: Boolean
        get() = isContentAvailable

    override fun onCollapsed() {
        super.onCollapsed()
        onHideCallback?.invoke()
    }

    override fun onExpanded() {
        super.onExpanded()
        onHideCallback?.invoke()
    }

    /**
     * The observers are registered with the owner passed here, so LiveData stops delivering to
     * them when that owner is destroyed, even if onClosed is not reached.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        connectionRequestHeaderView?.setViewModel(headerViewModel, owner)
        // Skipped while actions has not been assigned yet.
        actions?.updateCurrentPositionIfNeeded()
        headerViewModel.getExtendedOptions().observe(owner, extendedOptionsObserver)
        titleView?.let { ViewCompat.setAccessibilityHeading(it, true) }
        ConnectionRequestHolder.getRequestLiveData().observe(owner, requestObserver)
    }

    /**
     * Only non-null values are forwarded to the header view; assigning null clears this field but
     * leaves the previous actions in the header.
     */
    var actions: ConnectionRequestActions? = null
        set(value) {
            field = value
            if (value != null) {
                connectionRequestHeaderView?.setActions(value)
            }
        }

    var onHideCallback: (() -> Unit)? = null
    /**
     * Pairs with onResume: removes the same observer instances registered there before notifying
     * onShowCallback.
     */
    override fun onClosed(flag1: Boolean, flag2: Boolean) {
        super.onClosed(flag1, flag2)
        headerViewModel.getExtendedOptions().removeObserver(extendedOptionsObserver)
        ConnectionRequestHolder.getRequestLiveData().removeObserver(requestObserver)
        onShowCallback?.invoke()
    }

    override fun onHidden() {
        actions?.cancelRequest()
    }

    /**
     * Event 3 is never tracked for this flyout; every other event uses the base class decision.
     */
    override fun shouldTrackEvent(event: Int): Boolean {
        when (event) {
            3 -> {
                return false
            }
        }
        return super.shouldTrackEvent(event)
    }

    /**
     * Created once per flyout instance at construction, with arguments that restrict the history
     * screen to the CONNECTION tab and set the TMT_ALLOWED flag.
     */
    private val plannerFragment = HistoryFragment().apply {
        arguments = bundleOf("de.talnolor.ui.history.screen.TABS" to arrayOf("CONNECTION"), "de.talnolor.ui.history.screen.TMT_ALLOWED" to true)
    }

    override val fragment: HistoryFragment?
        get() = plannerFragment
}
