/*
 * Shows a sized dialog that lists the payment methods held in ProcessDataHandler's default
 * response. Picking a method passes it to the result callback and closes the dialog, while the add
 * button reports 0 to the count listener and closes it. The layout is inflated in onCreateView and
 * reached through the viewBinding delegate once onViewCreated wires the list and buttons. onResume
 * sets the window size, and onCreate closes a dialog that was recreated without listeners.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.R

class AdditionalPaymentDialog(
    private val listener: ResultCallback?,
    private val addPaymentClickListener: CountListener?
) : DialogFragment() {

    /**
     * Used by the framework when it recreates the dialog, for example after a rotation. The
     * listeners are gone then, so the recreated dialog closes itself.
     */
    constructor() : this(null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) {
            dismiss()
        }
    }

    private val binding by viewBinding(PaymentMethodsBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.view_additional_pm, container, false)
    }

    override fun onResume() {
        super.onResume()
        val metrics = resources.displayMetrics
        // The width is the screen width minus the margin dimension, and the height wraps the
        // content; for example, a 1080 px screen with a 64 px margin gives a 1016 px wide dialog.
        dialog?.window?.setLayout(
            metrics.widthPixels - resources.getDimensionPixelSize(R.dimen.dialog_horizontal_margin),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.paymentMethodsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        binding.addPaymentMethod.setOnClickListener {
            // The add action always passes the constant 0, so the receiver learns only that the
            // button was pressed.
            addPaymentClickListener?.onValue(0)
            dismiss()
        }
        val adapter = PaymentMethodAdapter { paymentMethod ->
            listener?.onResult(paymentMethod)
            dismiss()
        }
        // Items are read from the cached default response when the view is created, so later
        // changes to that response are not reflected in an open dialog.
        adapter.addItems(ProcessDataHandler.getDefaultResponse().paymentMethods)
        binding.paymentMethodsList.adapter = adapter
    }
}
