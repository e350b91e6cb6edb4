/*
 * Hosts the station-table options screen. It reads a view-model scope and an optional option group
 * from its arguments, builds a DirectionOptionAdapter over them and sends taps on the direction
 * field to a location search. The search result comes back through FragmentResultManager under a
 * key derived from the option group. It is handed to a StationTableLocationProxy, which reads and
 * writes the request through the same view model. Sub-groups open as new instances that share the
 * scope, so nested screens edit one request.
 */
package de.talnolor.ui.stationtable.screen

import android.content.Context
import de.talnolor.framework.viewNavigation
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import de.talnolor.android.R
import de.talnolor.app.dataflow.BundleListener
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.locationsearch.LocationSearchArguments
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.proxy.location.StationTableLocationProxy
import de.talnolor.ui.adapter.AbstractOptionViewBuilder
import de.talnolor.ui.screen.LocationSearchScreen
import de.talnolor.ui.screen.OptionsScreenFragment
import de.talnolor.ui.stationtable.adapter.DirectionOptionAdapter
import de.talnolor.ui.viewmodel.RequestParamsViewModel
import de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.getLocation
import de.talnolor.utils.options.RequestOptionsUtils

class StationTableFragment : OptionsScreenFragment<StationTableRequest>() {

    companion object Factory {

        fun newInstance(
            scope: StationTableRequestParamsViewModel.Scope,
            group: OptionUiGroup? = null,
            rqCode: String? = null
        ): StationTableFragment {
            val fragment = StationTableFragment()
            Bundle().apply {
                // The scope is wrapped with its kotlinx serializer and the group with the options
                // parser's Gson, matching the decoders the lazy readers below use for the
                // FromBundle case.
                putParcelable(KEY_SCOPE, JsonParcel(JsonParcel.Payload.FromSerializableX(scope, StationTableRequestParamsViewModel.Scope.serializer())))
                putParcelable(KEY_UI_GROUP, JsonParcel(JsonParcel.Payload.FromGsonable(group, RequestOptionsUtils.parser.getGson())))
                putString("de.talnolor.fragmentarguments.RQ_CODE", rqCode)
            }.also { fragment.arguments = it }
            return fragment
        }
    }

    private var locationProxy: StationTableLocationProxy? = null

    // Scope passed in the arguments, falling back to the current global request
    private val scope: StationTableRequestParamsViewModel.Scope
            by lazy {
                val serializer = StationTableRequestParamsViewModel.Scope.serializer()
                val parcel = requireArguments().getParcelable<JsonParcel>(KEY_SCOPE)
                val parsed = parcel?.let {
                    when (val content = it.content) {
                        is JsonParcel.Payload.FromGsonable -> content.data as StationTableRequestParamsViewModel.Scope?
                        is JsonParcel.Payload.FromSerializableX<*> -> content.data as StationTableRequestParamsViewModel.Scope?
                        is JsonParcel.Payload.FromBundle -> content.json?.let { json -> TalnolorJson.getJson().decodeFromString(serializer, json) }
                    }
                }
                // A missing parcel, or a payload that yields null, falls back to the current
                // global request scope.
                parsed ?: StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest
            }
    private val paramsViewModel: RequestParamsViewModel<StationTableRequest>
            by StationTableRequestParamsViewModel.lazyViewModel(this) { scope }
    /**
     * Null when there are no arguments or no group parcel; that null marks a top-level screen for
     * hasBackAction and makes defaultUiGroup load the raw-resource default.
     */
    private val uiGroup: OptionUiGroup? by lazy {
        arguments?.let { arguments ->
            val gson = RequestOptionsUtils.parser.getGson()
            val parcel = arguments.getParcelable<JsonParcel>(KEY_UI_GROUP)
            parcel?.let {
                when (val content = it.content) {
                    is JsonParcel.Payload.FromGsonable -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromSerializableX<*> -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromBundle -> gson.fromJson(content.json, OptionUiGroup::class.java)
                }
            }
        }
    }

    override fun createAdapter(context: Context): AbstractOptionViewBuilder<StationTableRequest> = DirectionOptionAdapter(
        context, paramsViewModel, this, optionGroup
    ).apply {
        setSubScreenListener(object : AbstractOptionViewBuilder.SubScreenListener {
            override fun onSubScreenRequested(group: OptionUiGroup) = openStationTable(group)
        })
        setDirectionClickListener(LocationSearchClickListener())
        // This proxy is the only one the result listener from onAttach can reach, and a result
        // arriving while it is still null is dropped by the null-safe call. Its two lambdas read
        // the current params and store non-null replacements in the view model.
        locationProxy = StationTableLocationProxy(
            this@StationTableFragment,
            viewNavigation,
            { paramsViewModel.params.value },
            { request -> request?.let { paramsViewModel.setParams(it) } }
        )
    }

    override val optionGroup: OptionUiGroup
        get() = defaultUiGroup

    override val viewModel: RequestParamsViewModel<StationTableRequest>
        get() = paramsViewModel

    override fun hasBackAction() = uiGroup == null

    private val defaultUiGroup: OptionUiGroup by lazy {
        // Loaded from the raw options resource only when no group arrived in the arguments, and
        // cached after the first read.
        uiGroup ?: RequestOptionsUtils.getUiDefinitions(context, R.raw.haf_gui_station_table_options)
    }

    private val resultRequestKey: String
            by lazy { "${optionGroup.nameId ?: ""}stationBoardDirection" }

    fun openStationTable(group: OptionUiGroup) {
        // No request code is passed, so the child screen gets a null rqCode.
        val fragment = newInstance(scope, group)
        viewNavigation.pushScreen(fragment, REQUEST_CODE)
    }

    inner class LocationSearchClickListener : OnClickListener {
        override fun onClick(v: View) {
            val fragment = LocationSearchScreen()
            val config = LocationSearchConfiguration().apply {
                disableDefaultSources(true)
                setHint(requireContext().getString(R.string.haf_hint_station))
            }
            // The search is told to reply under resultRequestKey with RESULT_ID, the same key that
            // onAttach listens on.
            LocationSearchArguments.attachLocationSearchWithResult(
                fragment,
                config,
                resultRequestKey,
                RESULT_ID,
            )
            viewNavigation.pushScreen(fragment, REQUEST_CODE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Forces the lazy key here, after super.onAttach, so the group and its resources are
        // resolved while the fragment is attached.
        val resultRequestKey = resultRequestKey

        FragmentResultManager.registerListener(resultRequestKey, this, object : BundleListener {
            override fun onResult(requestKey: String, result: Bundle) {
                if (result.getBoolean("LocationSearch.Canceled")) return

                // A result that lacks an id is treated as carrying RESULT_ID.
                val resultId = result.getInt("LocationSearch.ResultId", RESULT_ID)
                val resultLocation = result.getLocation("LocationSearch.ResultLocation")
                locationProxy?.onLocationResult(resultLocation, resultId)
            }
        })
    }
}

private const val KEY_SCOPE = "de.talnolor.arguments.VM_SCOPE"

private const val KEY_UI_GROUP = "de.talnolor.arguments.UI_GROUP"

private const val REQUEST_CODE = 7

/**
 * Id attached to each location search and used as the fallback when a result carries none.
 */
private const val RESULT_ID = 700
