/*
 * Shows the results of a train search as a list and opens journey details from them.
 * createFragment stores the request as a serialized string, plus an offline flag, in the
 * arguments. onCreateView parses them back, starts a search on the shared view model only on its
 * first search, and writes the journey name into the header. It then observes the view model:
 * loading and results feed the adapter, an event may jump straight to details, a navigation event
 * shows a toast, and a flag toggles the offline label. Row clicks and events both lead to
 * showDetails.
 */
package de.talnolor.trainsearch.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.fragmentViewModelStore
import de.talnolor.data.Journey2
import de.talnolor.data.MatchingJourney
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.journey.JourneyRequest
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.trainsearch.JourneyInfoAdapter
import de.talnolor.ui.screen.JourneyDetailsScreen
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.observeEvent

class TrainSearchFragment : BindingScreen() {

    /**
     * The view model lives in the store from fragmentViewModelStore() and is built by the
     * activity's default factory, so its state can outlast this fragment's view.
     */
    private val viewModel by createViewModelLazy(
        TrainSearchViewModel::class,
        { fragmentViewModelStore() },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )
    private val adapter by lazy { JourneyInfoAdapter(requireContext()) }

    /**
     * Title and menu actions are set at construction, before any view exists.
     */
    init {
        setTitle(R.string.haf_nav_title_trainsearch)
        enableDefaultMenuActions()
    }

    /**
     * With backwards true it first goes back one screen, so details replace this screen instead of
     * stacking on it. The event path passes true and row clicks pass false.
     */
    private fun showDetails(journey: Journey2, backwards: Boolean) {
        val navigation = viewNavigation
        if (backwards) {
            navigation.goBack()
        }
        val details = JourneyDetailsScreen.newInstance(journey, null)
        navigation.showScreen(details, 7)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_train_search_overview, container, false)
        val resultList = view.findViewById<ListView>(R.id.list_train_search_result)
        resultList.adapter = adapter
        resultList.onItemClickListener = ResultClickListener()
        viewModel.loading.observe(viewLifecycleOwner) {
            // A null loading value counts as not loading.
            adapter.setEmptyProgress(it == true)
        }
        viewModel.results.observe(viewLifecycleOwner) {
            // getOrThrow rethrows a failed result, and the catch turns it into the list's empty
            // text, so a failed search shows a message instead of crashing.
            try {
                adapter.setJourneys(it.getOrThrow())
            } catch (e: Exception) {
                adapter.setEmptyText(ErrorMessageFormatter.formatErrorForOutput(requireContext(), e))
            }
        }
        // Details open only if TRAINSEARCH_INSTANT_DETAILS is true, which is the default when the
        // key is unset.
        viewModel.event.observeEvent(viewLifecycleOwner) { matchingJourney ->
            if (AppConfig.getInstance().getBoolean("TRAINSEARCH_INSTANT_DETAILS", true)) {
                with(matchingJourney.journey) {
                    showDetails(this, true)
                }
            }
        }
        viewModel.navigation.observeEvent(viewLifecycleOwner) {
            UiUtils.showToast(context, R.string.haf_offline_fallback_hint)
        }
        // The offline label is visible or gone according to viewModel.flag.
        bindVisibleOrGone(view.findViewById(R.id.text_offline), viewModel.flag)

        // If parsing returns null, no search runs and the header keeps its layout text, but the
        // view is still returned.
        BaseRequest.parseTyped(JourneyRequest::class.java, requireArguments().getString(KEY_REQUEST_PARAMS))?.let { request ->
            val offline = requireArguments().getBoolean(KEY_OFFLINE)
            with(viewModel) {
                // The isFirstSearch check stops a re-created view from repeating the search, since
                // the view model keeps its earlier results.
                if (isFirstSearch) {
                    search(request, offline)
                }
            }
            view.findViewById<TextView>(R.id.header_trainsearch_overview)
                .text = requireContext().getString(R.string.haf_trainsearch_overview_header, request.journeyName);
        }
        return view
    }

    private inner class ResultClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
            // Rows that are not a MatchingJourney, or have no journey, are ignored.
            val journey = (adapter.getItem(i) as? MatchingJourney)?.journey
            if (journey != null) {
                showDetails(journey, false)
            }
        }
    }

    companion object {
        private const val KEY_REQUEST_PARAMS = "request_params"
        private const val KEY_OFFLINE = "offline"

        @JvmStatic
        fun createFragment(requestParams: JourneyRequest, offline: Boolean): TrainSearchFragment {
            return TrainSearchFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_REQUEST_PARAMS, requestParams.serialize2())
                    putBoolean(KEY_OFFLINE, offline)
                }
            }
        }
    }
}
