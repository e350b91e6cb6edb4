/*
 * Shows one option group for a request-parameter view model and hands the edited params back.
 * onCreateView builds the subclass's adapter, gives it the tooltip manager and a URL-click
 * callback, and adds its root group to the options container. Applying runs through the back
 * callback registered in onCreate, or through a direct applyOptions call. It delivers the current
 * params under the request code from the arguments, then submits the view model, then navigates
 * back. Refresh, from the menu or by pulling, calls onRefreshRequested, which does nothing unless
 * overridden.
 */
package de.talnolor.ui.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.WebViewScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.net.UrlBuilder
import de.talnolor.tracking.Webbug
import de.talnolor.ui.adapter.AbstractOptionViewBuilder
import de.talnolor.ui.viewmodel.RequestParamsViewModel
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.utils.putRequestParams
import de.talnolor.utils.getResourceStringByName

abstract class OptionsScreenFragment<RP : BaseRequest> : TalnolorViewFragment() {

    /**
     * Set only between onCreateView and onDestroyView; outside that window resetAdapter does
     * nothing.
     */
    private var adapter: AbstractOptionViewBuilder<RP>? = null

    /**
     * The view model for the current requests params
     */
    abstract val viewModel: RequestParamsViewModel<RP>

    /**
     * The option group to display on the screen. The group name will be used as title
     */
    abstract val optionGroup: OptionUiGroup

    /**
     * Create the option adapter
     */
    protected abstract fun createAdapter(context: Context): AbstractOptionViewBuilder<RP>

    /**
     * Whether the screen offers refreshing
     */
    protected open val isOptionsEnabled: Boolean
        get() = false

    /**
     * Whether this sheet should have a back action
     */
    protected abstract fun hasBackAction(): Boolean

    open fun onRefreshRequested() {
        // no-op
    }

    open fun resetAdapter() {
        // Reached from the reset menu action added in onAttach.
        adapter?.bindRootGroup()
    }

    fun applyOptions() {
        // Result delivery and submit happen before the navigation call, so navigation is skipped
        // if either throws.
        sendResultAndReset()
        viewNavigation.navigateBack()
    }

    open fun sendResultAndReset() {
        val fragmentArguments = arguments
        // With no arguments or no request code nothing is delivered, but submit still runs below.
        if (fragmentArguments != null) {
            val requestCode = fragmentArguments.getString("de.talnolor.fragmentarguments.RQ_CODE")
            if (requestCode != null) {
                // The params are whatever viewModel.params holds at this moment, stored under the
                // result key.
                FragmentResultManager.deliverResult(
                    requestCode,
                    Bundle().putRequestParams(
                        "de.talnolor.fragmentresults.RQ_PARAMS",
                        viewModel.params.value
                    )
                )
            }
        }
        viewModel.submit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasBackAction()) {
            // Bound to this fragment as lifecycle owner, so the callback only intercepts back
            // while the fragment is started, and going back always applies the options.
            requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    applyOptions()
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        setTitle(context.getResourceStringByName(optionGroup.getNameId(), R.string.haf_options))

        addSimpleMenuAction(R.string.haf_reset, 0) { resetAdapter() }
        // The refresh button needs both isOptionsEnabled, false by default, and the app-wide
        // button flag; a subclass that only overrides onRefreshRequested gets no button.
        if (isOptionsEnabled && AppConfig.getInstance().isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(5) { this.onRefreshRequested() })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fresh adapter is made for every view creation, so a view recreated after onDestroyView
        // never reuses a stale one.
        val adapter = createAdapter(requireContext())
            .also { this.adapter = it }

        adapter.setUrlClickListener(OpenUrlCallback())

        return (inflater.inflate(R.layout.haf_screen_options, container, false) as ViewGroup).apply {
            // If the layout lacks the options container, the adapter gets neither the tooltip
            // manager nor a root group.
            findViewById<ViewGroup>(R.id.layout_options_container)?.let {
                adapter.setTooltipManager(tooltipBuilder)
                adapter.addRootGroup(it)
            }
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.let { setupSwipeRefresh(it) }
        }
    }

    protected open fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
        // Example: with isOptionsEnabled false the layout stays disabled even if pull-to-refresh
        // is on in AppConfig, and the listener never fires.
        swipeRefreshLayout.isEnabled = isOptionsEnabled && AppConfig.getInstance().isPullToRefreshEnabled
        swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // Groups without a tracking key are not tracked; those with one are tracked on every
        // resume, not only the first.
        val trackingKey = optionGroup.trackingKey
        if (trackingKey != null) {
            Webbug.trackScreen(requireActivity(), trackingKey)
        }
    }

    inner class OpenUrlCallback : AbstractOptionViewBuilder.UrlClickListener {
        override fun onUrlClick(url: String, title: String?) {
            // The clicked URL goes through UrlBuilder.resolveUrl before the WebViewScreen is built
            // with the option's title.
            val screen = WebViewScreen.Builder(UrlBuilder.resolveUrl(requireContext(), url))
                .title(title)
                .callExternalBrowser()
                .build()
            viewNavigation.navigate(screen, 7)
        }
    }

}
