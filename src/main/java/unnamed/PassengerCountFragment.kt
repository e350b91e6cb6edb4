/*
 * Lets the user choose a passenger count for a given Verbindung, then opens SachsenMenuFragment
 * with both values. newInstance stores the Verbindung in the arguments Bundle and onCreate reads
 * it back. onViewCreated seeds the counter and wires the confirm button, whose handler reads the
 * counter and shows the next fragment.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.ausk.Verbindung

class PassengerCountFragment : BaseTicketFragment() {

    override fun getScreenTag(): String = "PassengerCount"

    lateinit var verbindung: Verbindung
    /**
     * Starts at 1 and is overwritten only on confirm, so a newly created view seeds the counter
     * with 1.
     */
    private var passengerCount: Int = 1

    private val binding: FragmentSmPassengerCountBinding by viewBinding(FragmentSmPassengerCountBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sm_passenger_count, parent, false)

    override fun onResume() {
        super.onResume()
        updateTitle(getString(R.string.lbl_passenger))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was built without newInstance, the argument lookup yields null, and
        // casting null to the non-null Verbindung throws.
        verbindung = arguments?.getSerializable(ARG_VERBINDUNG) as Verbindung
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.passengerCounter.setValue(passengerCount)

        binding.btnConfirm.setBrandedBackgroundTint(resources.getColor(de.norlalin.htd.android.lib.R.color.hintGreen))
        binding.btnConfirm.setOnClickListener(::onConfirmClick)
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        passengerCount = binding.passengerCounter.getCounterValue()
        showFragment(SachsenMenuFragment.newInstance(verbindung, passengerCount))
    }

    companion object {
        private const val ARG_VERBINDUNG = "verbindung"

        fun newInstance(verbindung: Verbindung): PassengerCountFragment {
            val args = Bundle()
            args.putSerializable(ARG_VERBINDUNG, verbindung)

            val instance = PassengerCountFragment()
            instance.arguments = args

            return instance
        }
    }
}
