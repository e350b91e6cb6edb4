/*
 * Binds one row of a route-planner list (start, destination or an intermediate stop) to an input
 * field and an action button, picking hint texts, icon, tint and click action from the row's tag
 * string. The holder keeps the last bound tag, so the click listener and the drag flags follow the
 * row's current role after recycling. For intermediate rows, the index parsed from the tag is
 * passed to the view model. That index either removes the stop directly or opens a popup that
 * removes it, clears its stay duration or sets one through a picker dialog.
 */
package de.talnolor.ui.planner.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.history.asSmart
import de.talnolor.tracking.Webbug
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel2
import de.talnolor.ui.screen.DurationPickerDialog
import de.talnolor.utils.StringUtils
import de.talnolor.utils.showLocationPermissionSnackbar

@SuppressLint("ClickableViewAccessibility")
class ViaViewHolder(
    itemView: View,
    itemClickListener: (String) -> Unit,
    onDragHandleTouch: (viewHolder: ViaViewHolder, event: MotionEvent) -> Boolean
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Written by bind and read by the field's click listener and by dragFlags, so both reflect
     * whatever row this holder was last bound to.
     */
    private var currentTag: String? = null

    private val viaInputField: RequestInputField = itemView.findViewById(R.id.input_via)
    private val actionButton: ImageView = itemView.findViewById(R.id.button_via_action)
    /**
     * The input field's end icon serves as the drag handle; its touches go, together with this
     * holder, to the caller's callback.
     */
    val dragHandle: ImageView = viaInputField.endIconView

    /**
     * Only rows whose tag begins with TAG_VIA report START; start, destination and not-yet-bound
     * rows report 0.
     */
    val dragFlags
        get() = if (currentTag?.startsWith("TAG_VIA") == true) ItemTouchHelper.START else 0

    init {
        // Before the first bind the tag is null, so the callback receives an empty string.
        viaInputField.setOnClickListener { itemClickListener(currentTag ?: "") }
        dragHandle.setOnTouchListener { _, event -> onDragHandleTouch(this, event) }
    }

    fun bind(
        locationWithDuration: Pair<Location?, Int?>?,
        tag: String,
        viaEditViewModel: ConnectionRequestViewModel2,
        hideActionButton: Boolean
    ) {
        currentTag = tag
        // If the tag matches none of the branches below, these defaults remain: clicks do nothing
        // and every resource id stays 0.
        var action: (View) -> Unit = {}
        var hintResId = 0
        var selectResId = 0
        var iconResId = 0
        var descResId = 0
        var tintId: Int? = null
        when {
            tag == "TAG_START" -> {
                hintResId = R.string.haf_via_edit_start_hint
                selectResId = R.string.haf_via_edit_select_start
                iconResId = R.drawable.haf_ic_currpos
                descResId = R.string.haf_descr_currpos
                // The start row's button fills in the current position only when all location
                // permissions are granted; otherwise a snackbar asks for them.
                action = {
                    val permissionChecker = LocationPermissionChecker(itemView.context)
                    if (permissionChecker.areAllPermissionsGranted()) {
                        viaEditViewModel.setCurrentLocation(itemView.context)
                    } else {
                        itemView.showLocationPermissionSnackbar(itemView.context)
                    }
                }
            }

            tag == "TAG_TARGET" -> {
                hintResId = R.string.haf_via_edit_destination_hint
                selectResId = R.string.haf_via_edit_select_destination
                iconResId = R.drawable.haf_oppdir
                descResId = R.string.haf_descr_oppdir
                action = { viaEditViewModel.resetRequestParams() }
            }

            tag.startsWith("TAG_VIA") -> {
                // The via index is appended to the tag
                val position = Integer.parseInt(tag.substringAfter("TAG_VIA"))
                hintResId = R.string.haf_via_edit_via_hint
                selectResId = R.string.haf_via_edit_select_via

                // With stay durations enabled, the button opens the options popup, and removal
                // moves into that popup.
                if (ViaDurationConfig.getViaDurationEnabled()) {
                    iconResId = R.drawable.haf_ic_via_more
                    descResId = R.string.haf_via_edit_option_via_desc
                    action = { view: View ->
                        showViaOptionsMenu(viaEditViewModel, view, position)
                        Webbug.trackEvent("via-context-menu-pressed")
                    }
                } else {
                    iconResId = R.drawable.haf_ic_delete
                    descResId = R.string.haf_via_edit_remove_via_desc
                    // Only this variant is tinted; the other branches leave tintId null, which
                    // clears a tint left over from an earlier bind.
                    tintId = R.color.haf_red
                    action = { viaEditViewModel.removeViaLocation(position) }
                }
            }
        }

        val viaDuration = locationWithDuration?.second
        // Null and 0 both mean no stay, so no suffix is added; a value of 30 appends the duration
        // hint built from the formatted 30 minutes straight onto the filled hint.
        val viaDurationStay = if (viaDuration != null && viaDuration != 0) {
            viaInputField.context.getString(
                R.string.haf_via_edit_via_hint_durationtime,
                StringUtils.formatDurationMinutes(viaInputField.context, viaDuration)
            )
        } else ""

        viaInputField.emptyHint = viaInputField.context.getString(selectResId)
        viaInputField.filledHint = viaInputField.context.getString(hintResId) + viaDurationStay
        viaInputField.text = locationWithDuration?.first?.asSmart()?.title ?: ""
        // Accessibility reads the empty hint when no location title is set, otherwise "filled
        // hint, title".
        viaInputField.contentDescription = if (viaInputField.text.isNullOrEmpty())
            viaInputField.emptyHint else "${viaInputField.filledHint}, ${viaInputField.text}"
        actionButton.setImageResource(iconResId)
        actionButton.contentDescription = actionButton.context.getString(descResId)
        actionButton.imageTintList = tintId?.let { ColorStateList.valueOf(actionButton.context.getColor(it)) }
        actionButton.setOnClickListener { action(it) }
        // INVISIBLE keeps the button's space, so hiding it does not shift the row's layout.
        actionButton.visibility = if (hideActionButton) View.INVISIBLE else View.VISIBLE
        itemView.tag = tag
    }

    @SuppressLint("InflateParams")
    private fun showViaOptionsMenu(viaEditViewModel: ConnectionRequestViewModel2, view: View, position: Int) {
        val context = view.context
        val popupView =
            LayoutInflater.from(context).inflate(R.layout.haf_dialog_via_options_menu, null)
        val popupWindow = PopupWindow(
            popupView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Together these let a tap outside the popup dismiss it.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.elevation =
            context.resources.getDimension(R.dimen.haf_material_elevation_high)
        popupWindow.showAsDropDown(view)

        // A stop counts as set only if the via list has an entry at this position with a non-empty
        // name; a null list, entry or name counts as unset.
        val hasVia = (viaEditViewModel.getViaLocations2()?.get(position)?.name?.length ?: 0) > 0
        val hasDurationStay = viaEditViewModel.getViaValueAt(position) > 0

        val viaDeleteClickListener = View.OnClickListener {
            viaEditViewModel.removeViaLocation(position)
            popupWindow.dismiss()
        }

        val viaDurationTimeDeleteClickListener = View.OnClickListener {
            viaEditViewModel.setViaValueAt(position, 0)
            popupWindow.dismiss()
        }

        val viaDurationTimeClickListener = View.OnClickListener {
            val viaDurationStay = viaEditViewModel.getViaValueAt(position)
            // The picker opens at the current stay if there is one, else at the configured
            // VIA_DURATION_MINUTE_DEFAULT (0 when absent); the upper limit falls back to 5999
            // minutes.
            val pickerMinutes = if (viaDurationStay > 0) viaDurationStay else AppConfig.getInstance2()
                .getInt("VIA_DURATION_MINUTE_DEFAULT", 0)
            DurationPickerDialog().setTitle(context.getString(R.string.haf_via_duration_title))
                .setValue(pickerMinutes)
                .setMaxMinutes(AppConfig.getInstance2().getInt("VIA_DURATION_MAX", 5999))
                .setListener { minutes: Int ->
                    viaEditViewModel.setViaValueAt(position, minutes)
                    Webbug.trackEvent("via-duration-of-stay-set", Webbug.Param("value", minutes.toString()))
                }
                .create(context)
                .show()
            // The popup closes as soon as the dialog is shown, so the two are never open together.
            popupWindow.dismiss()
        }

        popupWindow.contentView.findViewById<TextView>(R.id.via_delete).setOnClickListener(viaDeleteClickListener)
        popupWindow.contentView.findViewById<TextView>(R.id.via_duration_time_delete).run {
            // Clearing the stay is offered only when both a stop and a stay exist, while setting
            // one needs just a stop.
            visibility = if (hasVia && hasDurationStay) View.VISIBLE else View.GONE
            setOnClickListener(viaDurationTimeDeleteClickListener)
        }
        popupWindow.contentView.findViewById<TextView>(R.id.via_duration_time).run {
            visibility = if (hasVia) View.VISIBLE else View.GONE
            // The label switches to edit wording once a stay exists, but both texts trigger the
            // same picker.
            text = if (hasDurationStay)
                context.getString(R.string.haf_via_edit_option_durationtime_edit)
            else
                context.getString(R.string.haf_via_edit_option_durationtime)
            setOnClickListener(viaDurationTimeClickListener)
        }
        // The divider follows hasVia, so it disappears together with the duration entries.
        popupWindow.contentView.findViewById<View>(R.id.via_durationtime_group_divider).visibility =
            if (hasVia) View.VISIBLE else View.GONE
    }
}
