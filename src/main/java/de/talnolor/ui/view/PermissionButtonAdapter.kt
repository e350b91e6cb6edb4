/*
 * Turns a list of permission-name arrays into rows of ShowPermissionButton in a RecyclerView. At
 * construction each array maps to at most one PermissionItem, chosen by the first name it
 * recognises for the running Android version. The item's state is then read through
 * PermissionUtils, and any item whose label repeats an earlier one is dropped. The resulting
 * buttonModels list never changes afterwards: refreshPermissionStates re-reads state into the same
 * items, and onBindViewHolder binds each item to its view and forwards clicks to
 * onButtonClickListener. The context must serve string and drawable lookups when the adapter is
 * built.
 */
package de.talnolor.ui.view

import android.Manifest
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.PermissionUtils

/**
 * Adapter to transform a [List] of permission groups to a
 * [RecyclerView] list of [ShowPermissionButton].
 * Currently only a simple permission to button transformation.
 *
 * @param permissionGroup the list of permission groups to transform.
 */
class PermissionButtonAdapter(
    permissionGroup: List<Array<String>>,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<PermissionButtonAdapter.PermissionButtonViewHolder>() {

    /**
     * Set by the owner to receive the item of a clicked row; while it is null, clicks do nothing.
     */
    var onButtonClickListener: ((PermissionItem) -> Unit)? = null

    /**
     * The generated list of [PermissionItem].
     */
    val buttonModels: List<PermissionItem> = buildButtonModels(permissionGroup)

    /**
     * The [RecyclerView.ViewHolder] for [PermissionItem]s,
     * manage the [ShowPermissionButton] view.
     *
     * @property buttonView the [ShowPermissionButton] to manage.
     */
    class PermissionButtonViewHolder(val buttonView: ShowPermissionButton) :
        RecyclerView.ViewHolder(buttonView) {

        /**
         * Called to bind [viewModel] to [buttonView].
         */
        fun bind(lifecycleOwner: LifecycleOwner, viewModel: PermissionItem) {
            buttonView.bind(lifecycleOwner, viewModel)
        }
    }

    /**
     * Creates a "button model" from the [permissions].
     */
    private fun createButtonModel(permissions: Array<String>): PermissionItem? {

        // only the first supported permission of the group is used
        for (it in permissions) {
            // Unrecognised names, and names skipped at this SDK level, fall through to the group's
            // next entry. For example, a group of WRITE_EXTERNAL_STORAGE then CAMERA yields the
            // camera item on API 30 or higher.
            when (it) {
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    // From API 29 (Q) the on and off labels become the always and never strings;
                    // the foreground in-between label is set on every version.
                    val isAndroidTenPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    return PermissionItem(
                        label = context.getString(R.string.haf_settings_permissions_name_location),
                        icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_location),
                        explanation = context.getString(R.string.haf_settings_permissions_location_descr),
                        id = "permission-location",
                        onStringRes = if (isAndroidTenPlus) R.string.haf_settings_permissions_always else R.string.haf_settings_permissions_on,
                        inBetweenStringRes = R.string.haf_settings_permissions_foreground,
                        offStringRes = if (isAndroidTenPlus) R.string.haf_settings_permissions_never else R.string.haf_settings_permissions_off
                    )
                }
                Manifest.permission.READ_PHONE_STATE -> {
                    return PermissionItem(
                        label = context.getString(R.string.haf_settings_permissions_name_phone_state),
                        icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_phone),
                        explanation = context.getString(R.string.haf_settings_permissions_phone_state_descr),
                        id = "permission-phonestate"
                    )
                }
                Manifest.permission.CAMERA -> {
                    return PermissionItem(
                        label = context.getString(R.string.haf_settings_permissions_name_camera),
                        icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_camera),
                        explanation = context.getString(R.string.haf_settings_permissions_camera_descr),
                        id = "permission-camera"
                    )
                }
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    // Write storage counts only below API 30 (R); on newer releases the loop moves
                    // on to the next name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        return createStorageButtonModel()
                    }
                }
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    // Read storage counts below API 33; both storage names give the same
                    // "permission-storage" item, so a group holding both stops at whichever usable
                    // one comes first.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        return createStorageButtonModel()
                    }
                }
                Manifest.permission.POST_NOTIFICATIONS -> {
                    // The POST_NOTIFICATIONS constant exists only from API 33, so below that this
                    // name is passed over.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        return PermissionItem(
                            label = context.getString(R.string.haf_settings_push),
                            icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_settings_push),
                            explanation = context.getString(R.string.haf_settings_push_description),
                            id = "permission-push"
                        )
                    }
                }
                Manifest.permission.ACTIVITY_RECOGNITION -> {
                    return PermissionItem(
                        label = context.getString(R.string.haf_settings_permissions_name_physical_activity),
                        icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_activity),
                        explanation = context.getString(R.string.haf_settings_permissions_physical_activity_descr),
                        id = "permission-physical-activity"
                    )
                }
                Manifest.permission.READ_CONTACTS -> {
                    return PermissionItem(
                        label = context.getString(R.string.haf_settings_permissions_name_contacts),
                        icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_contacts),
                        explanation = context.getString(R.string.haf_settings_permissions_contacts_descr),
                        id = "permission-contacts"
                    )
                }
            }
        }

        // Reached when no entry matched or the group is empty; buildButtonModels then drops the
        // group entirely.
        return null
    }

    /**
     * Shared by both storage branches so they produce identical items, which the label check in
     * buildButtonModels can collapse into one row.
     */
    private fun createStorageButtonModel(): PermissionItem {
        return PermissionItem(
            label = context.getString(R.string.haf_settings_permissions_name_storage),
            icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_storage),
            explanation = context.getString(R.string.haf_settings_permissions_storage_descr),
            id = "permission-storage"
        )
    }

    /**
     * Generates a [List] of [PermissionItem] items from the current permission state.
     *
     * Items with the same label are only contained once.
     */
    private fun buildButtonModels(permissionGroup: List<Array<String>>): List<PermissionItem> {
        // mapNotNull keeps group order and skips groups without an item. The whole array is
        // stored, not only the matched name, so state reads cover every name in the group.
        val permissionGroupButtonModel = permissionGroup.mapNotNull {
            createButtonModel(it)?.apply {
                permissions = it

                // State is read only once here; later permission changes show up only after
                // refreshPermissionStates.
                val permissionGroupState = PermissionUtils.getPermissionsState(context, it)
                updatePermissionState(this, permissionGroupState)
            }
        }

        // HashSet.add returns false for a label already present, so filter keeps only the first
        // item per label. For example, groups [CAMERA], [READ_EXTERNAL_STORAGE] and
        // [WRITE_EXTERNAL_STORAGE] on API 29 give camera, storage, storage, which ends as camera,
        // storage.
        val seen = HashSet<String?>()
        val distinctModels = permissionGroupButtonModel.filter {
            seen.add(it.label)
        }

        // the first item is always marked
        distinctModels.firstOrNull()?.granted = true

        // If no group produced an item, the list is empty, the adapter shows no rows and no item
        // is marked.
        return distinctModels
    }

    /**
     * Call this to update the buttons' permission states.
     */
    fun refreshPermissionStates() {
        // The existing items are updated in place and no notify call is made, so rows redraw only
        // if their view reacts to the item's state by itself.
        buttonModels.forEach {
            val permissionGroupState = PermissionUtils.getPermissionsState(context, it.permissions)
            updatePermissionState(it, permissionGroupState)
        }
    }

    /**
     * Updates the button's current state value.
     */
    private fun updatePermissionState(
        model: PermissionItem?,
        state: PermissionUtils.PermissionGroupState
    ) {
        // The null check lets a nullable model be passed straight through; a null model is
        // ignored.
        model?.let {
            it.state = state
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PermissionButtonViewHolder {
        // Views are built in code from the parent's context rather than inflated; MATCH_PARENT
        // width stretches each button across the list.
        val permissionButton = ShowPermissionButton(parent.context).apply {
            // always fill parent
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return PermissionButtonViewHolder(permissionButton)
    }

    override fun onBindViewHolder(holder: PermissionButtonViewHolder, position: Int) {
        // position indexes buttonModels directly, which stays consistent with getItemCount because
        // the list is fixed after construction.
        val buttonModel = buttonModels[position]
        holder.bind(lifecycleOwner, buttonModel)
        // The listener is replaced on every bind, so a recycled view reports the item at its
        // current position, not a former one.
        holder.itemView.setOnClickListener { onButtonClicked(buttonModel, it) }
    }

    override fun getItemCount(): Int = buttonModels.size

    private fun onButtonClicked(
        buttonModel: PermissionItem,
        view: View
    ) {
        // The listener is read at click time, so one assigned after binding still receives clicks.
        onButtonClickListener?.invoke(buttonModel)
    }

}
