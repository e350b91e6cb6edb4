/*
 * Lets the user pick a start or end point from a list fetched over the network and filtered as
 * they type. onCreate copies ticket arguments into the shared ticket request, builds the search
 * hint from pointType and the configured labels, and takes an optional external connector from the
 * activity intent. onViewCreated starts a PointFetchTask. When the points arrive, the list is
 * filled; a tapped name, or the connector's preset if it appears in the list, is then written into
 * the ticket request at index pointType before the next selection screen is shown. pointType 8
 * also makes the fetch depend on the text already stored at index 7.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.ExternalStartHelper
import de.norlalin.htd.android.lib.config.ExternalConnector
import de.norlalin.htd.android.lib.pauswahl.startapi.model.Point

class SelectFromToFragment : BaseTicketFragment() {
    var adapter: StringListAdapter2? = null
    private val binding by viewBinding(ListEditTextBinding::bind)
    var connector: ExternalConnector? = null
    /**
     * Indexes the ticket request's texts and isSet arrays; 8 switches the title and fetch source,
     * and 7 picks the connector's start. This class never assigns it, yet onCreate reads it for
     * the title, so it must be set before onCreate runs.
     */
    var pointType = 0
    var title: String = ""

    private fun selectPoint(label: String, automatic: Boolean) {
        storeLabel(label)
        // automatic goes straight to showFragmentAfterPop; it is true only when the connector's
        // preset was applied.
        showFragmentAfterPop(ParamSelector.resolveFragment(null, (this as Fragment)), automatic)
    }

    private fun storeLabel(label: String) {
        val ticketRequest = ExternalStartHelper.getTicketRequest()
        // Both arrays are indexed by pointType, so it must lie within their bounds.
        ticketRequest.texts[pointType] = label
        ticketRequest.isSet[pointType] = true
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        if (arguments != null) {
            val ticketArguments = TicketArguments.fromBundle(arguments)
            // The arguments are parsed into the shared request only when they name a current
            // ticket; otherwise the request keeps its earlier contents.
            if (!StringUtils2.isEmpty(ticketArguments.getCurrentTicket())) {
                ExternalStartHelper.getTicketRequest().parseFrom(ticketArguments)
            }
        }
        val strLabels = TicketConfig.fromContext(activity).labels[AppPrefs.lowestSetBitIndex(ExternalStartHelper.getTicketRequest().bitmasks[0])]
        title = if (pointType == 8) getString(R.string.title_Ziel) else getString(R.string.title_Start)
        // A second label, when present, is appended to the hint, giving "<title> - <label>".
        if (!strLabels.isEmpty() && strLabels.size > 1) {
            title += " - " + strLabels[1]
        }
        // Without the EXTERNAL_CONNECTOR extra the connector stays null and no point is chosen
        // automatically.
        if (activity != null && this.requireActivity().intent != null) {
            if (this.requireActivity().intent.hasExtra("EXTERNAL_CONNECTOR")) {
                this.connector = this.requireActivity().intent.getSerializableExtra("EXTERNAL_CONNECTOR") as ExternalConnector
            }
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.list_edit_text, viewGroup, false)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding.progressBar.visibility = View.GONE
        binding.searchEditText.hint = title
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Filtering starts only once the adapter exists after loading; text typed before
                // then is not applied to the new list.
                val filter = adapter?.getFilter()
                if (filter != null) {
                    var query: String? = null
                    // An empty field passes null to the filter; any other text is lower-cased with
                    // locale first.
                    if (editable != null && editable.length > 0) {
                        query = editable.toString().lowercase(locale)
                    }
                    filter.filter(query)
                }
            }

            public override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            public override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        val pointListCallback = object : PointListCallback {
            override fun onPointsLoaded(pointList: List<Point>) {
                // The fetch can finish after the view has been destroyed; returning early keeps
                // binding from being touched then.
                if (this@SelectFromToFragment.view == null) return
                binding.progressBar.visibility = View.GONE
                val names = ArrayList<String>()
                for (point in pointList) {
                    names.add(point.getName())
                }
                adapter = StringListAdapter2(requireContext(), names, -1)
                binding.listView.adapter = adapter
                binding.listView.setOnItemClickListener { parent, _, position, _ ->
                    val selected = parent.adapter.getItem(position) as String
                    // A manual tap stores the name and moves on with the automatic flag off.
                    selectPoint(selected, false)
                }
                connector?.let {
                    val selected =
                        if (pointType == 7) connector!!.start else connector!!.end
                    // A preset applies only when it is non-empty and exactly matches a loaded
                    // name, and it then selects before the user picks anything.
                    if (selected != null && !selected.isEmpty() && names.contains(selected)) {
                        selectPoint(selected, true)
                    }
                }
            }
        }
        val ticketRequest = ExternalStartHelper.getTicketRequest()
        val ticketConfig = TicketConfig.fromContext(activity)
        // For pointType 8 the fetch also gets the text stored at index 7, and its source comes
        // from the request's note instead of its origin.
        if (pointType == 8) {
            PointFetchTask(
                ExternalStartHelper.getTicketRequest().texts[7],
                ticketConfig.getUrlSource(ticketRequest.note),
                pointListCallback
            ).execute()
        } else {
            PointFetchTask(ticketConfig.getUrlSource(ticketRequest.origin), pointListCallback).execute()
        }
        // The spinner is shown once the fetch has started and hidden again in onPointsLoaded.
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun getScreenTag(): String {
        return "SelectFromToFromApi"
    }
}
