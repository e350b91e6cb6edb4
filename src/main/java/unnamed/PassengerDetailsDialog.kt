/*
 * Dialog that collects passenger details for a set of tickets and returns them as JSON. onCreate
 * inflates the layout and shows the distinct ticket names as a header. It then fills the list
 * through PassengerDataAdapter, using the given per-passenger requirement map and the stored user
 * data. Confirm checks every row through the adapter. Only when all rows pass does it hide the
 * keyboard, wrap the collected passengers under a "passengers" key, call the listener and close.
 * Close dismisses the dialog without calling the listener.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.sachsen.model.RequiredInfo
import de.norlalin.htd.android.lib.sachsen.model.Ticket
import java.util.SortedMap

class PassengerDetailsDialog(
    context: Context,

    val tickets: List<Ticket>,
    val passengerRequiresMap: SortedMap<Int, RequiredInfo>,
    val passengerDetailsCompleteListener: JsonResultCallback
) :
    Dialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert) {

    /**
     * Assigned in onCreate, so reading it before the dialog is created throws.
     */
    lateinit var binding: PassengersDetailsDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PassengersDetailsDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.dialogTicketNames.text = getTicketSummary()
        binding.passengerDataList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val userData = ProcessDataHandler.getUserData()
        val mainAnag = RequiredInfo(false, false)
        val companionAnag = RequiredInfo(false, false)

        // A flag becomes true if any ticket requires that field; a ticket returning null leaves
        // both flags unchanged.
        tickets.forEach { ticket ->
            ticket.getRequiredInformationMainTraveler()?.let { ri ->
                if (ri.name) mainAnag.name = true
                if (ri.birthDate) mainAnag.birthDate = true
            }
            ticket.getRequiredInformationAdditionalTravelers()?.let { ri ->
                if (ri.name) companionAnag.name = true
                if (ri.birthDate) companionAnag.birthDate = true
            }
        }




        val adapter = PassengerDataAdapter(context!!, passengerRequiresMap, userData)
        binding.passengerDataList.adapter = adapter

        binding.nextBtn.setBrandedBackgroundTint(
            context.resources.getColor(
                R.color.hintGreen
            )
        )
        // The lambda captures this same adapter, so confirm validates and reads exactly the rows
        // the user edited.
        binding.nextBtn.setOnClickListener { onConfirmClick(adapter, this, it) }

        binding.btnClose.setOnClickListener { onCancelClick(this, it) }


    }

    /**
     * Duplicate display texts collapse in the HashSet, and the rest are joined with " / ". For
     * example, tickets "A", "B", "A" give "A / B" or "B / A", because set order need not match
     * ticket order. No tickets give "".
     */
    fun getTicketSummary(): String {
        val uniqueTickets = HashSet<String>()
        tickets.forEach { ticket ->
            uniqueTickets.add(ticket.getDisplayText())
        }
        var ticketNames = ""
        for (i in 0 until uniqueTickets.size) {
            ticketNames += uniqueTickets.toTypedArray()[i]
            // A single name gets no separator, and the last name is never followed by one.
            if (uniqueTickets.size > 1) {
                ticketNames += if (i != uniqueTickets.size - 1) " / " else ""
            }
        }
        return ticketNames
    }

    fun hideKeyboard() {
        val inputMethodManager =
            context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = this.currentFocus
        // The token comes from the focused view's window; if nothing has focus, null is passed.
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }


    private fun onConfirmClick(
        adapter: PassengerDataAdapter,
        dialog: PassengerDetailsDialog,
        view: View
    ) {


        // When validation fails, the dialog stays open and the listener is not called.
        if (adapter.validateAll()) {
            dialog.hideKeyboard()
            val passengerList = dialog!!.let { adapter.collectPassengerData() }

            val gson = GsonBuilder().create()

            // The result has the shape {"passengers": [...]}, where each element is Gson's tree
            // form of one collected entry.
            val root = JsonObject().apply {
                val passengers = gson.toJsonTree(passengerList)
                add("passengers", passengers)
            }
            dialog!!.passengerDetailsCompleteListener.onResult(root)
            // The dialog is dismissed after the listener runs, so the listener sees it still
            // showing.
            dialog.dismiss()
        }
    }

    private fun onCancelClick(
        dialog: PassengerDetailsDialog,
        view: View
    ) {
        dialog.dismiss()

    }
}
