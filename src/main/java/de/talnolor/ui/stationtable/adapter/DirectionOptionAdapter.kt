/*
 * Builds option rows for a station-table request, giving the direction option its own row and
 * leaving every other type to the base builder. The direction row shows the first of the request's
 * possible destinations and has a delete button that empties that list through the view model.
 * Taps on its text field go to a listener supplied from outside. The row observes the request
 * parameters, so any change to the destinations redraws the text and the delete button's
 * visibility. setDirectionClickListener must be called before the row is built for taps to be
 * handled.
 */
package de.talnolor.ui.stationtable.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.ui.adapter.AbstractOptionViewBuilder
import de.talnolor.ui.viewmodel.RequestParamsViewModel

class DirectionOptionAdapter(
    context: Context,
    viewModel: RequestParamsViewModel<StationTableRequest>,
    lifecycleOwner: LifecycleOwner,
    uiGroup: OptionUiGroup
) : AbstractOptionViewBuilder<StationTableRequest>(
    context, lifecycleOwner, uiGroup, viewModel
) {
    /**
     * Applying the direction option always resets the destinations to an empty array; every other
     * type is handled by the base class.
     */
    override fun applyToParams(uiDef: OptionUiDefinition, requestParams: StationTableRequest) {
        when (uiDef.type) {
            OptionUiDefinition.Type.DIRECTION ->
                requestParams.setPossibleDestinations(arrayOf())
            else -> super.applyToParams(uiDef, requestParams)
        }
    }

    override fun addDefinition(itemGroup: ViewGroup, uiDef: OptionUiDefinition) {
        if (OptionUiDefinition.Type.DIRECTION == uiDef.type) {
            addDirectionView(itemGroup)
        } else {
            super.addDefinition(itemGroup, uiDef)
        }
    }

    // Clears the selected direction filter
    class DeleteClickListener(private val adapter: DirectionOptionAdapter) : OnClickListener {
        override fun onClick(v: View) {
            adapter.getViewModel().modify { requestParams ->
                requestParams.setPossibleDestinations(arrayOf())
            }
        }
    }

    /**
     * Read only while addDirectionView builds a row, so assigning it later does not reach rows
     * that already exist.
     */
    @JvmField
    var directionClickListener: OnClickListener? = null
    fun setDirectionClickListener(listener: OnClickListener?) {
        directionClickListener = listener
    }

    fun addDirectionView(itemGroup: ViewGroup) {
        val inflater = LayoutInflater.from(getContext())
        // Inflated without attaching so that the listeners and the observer are wired first; the
        // row is added to itemGroup only at the end.
        val parent = inflater.inflate(R.layout.haf_option_direction, itemGroup, false) as ViewGroup
        val inputDirection = parent.findViewById<TextView>(R.id.input_direction)
        if (inputDirection != null) {
            if (directionClickListener != null) {
                inputDirection.setOnClickListener(directionClickListener)
            }
        }
        val buttonDelete = parent.findViewById<View>(R.id.button_direction_delete)
        if (buttonDelete != null) {
            buttonDelete.setOnClickListener(DeleteClickListener(this))
        }
        // Null params are ignored and leave the row as it was. With destinations [A, B] the field
        // shows A's name, B is never displayed and delete is visible; with an empty list the text
        // and description are cleared and delete is hidden.
        observeRequestParams { queryRequestParams ->
            if (queryRequestParams == null) {
                return@observeRequestParams
            }
            val possibleDestinations = queryRequestParams.possibleDestinations
            if (inputDirection != null) {
                if (possibleDestinations.isNotEmpty()) {
                    val possibleDestination = possibleDestinations[0]
                    inputDirection.setText(possibleDestination.name)
                    inputDirection.setContentDescription(getContext().getString(R.string.haf_descr_direction_text, possibleDestination.name))
                } else {
                    inputDirection.setText(null)
                    inputDirection.setContentDescription(null)
                }
            }
            if (buttonDelete != null) {
                if (possibleDestinations.isNotEmpty()) {
                    buttonDelete.visibility = View.VISIBLE
                } else {
                    buttonDelete.visibility = View.GONE
                    inputDirection?.contentDescription = null
                }
            }
        }
        itemGroup.addView(parent)
    }
}
