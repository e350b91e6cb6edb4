/*
 * Shows a non-cancelable bottom sheet for editing a location candidate as a favourite: its alias,
 * icon, quick-access flag and a list of preferred stations. The view model is built from the
 * fragment arguments that newInstance writes, and the views are bound to its LiveData in
 * createContentView. Search, icon picking, contact import, permission handling and the
 * confirm-before-cancel or delete prompts go through a FavoriteLocationActions object. That object
 * is built asynchronously in onCreate, so until it exists those handlers do nothing. Activity
 * results are routed through a headless helper fragment, which is added to the parent fragment
 * manager and removed again in onDestroy.
 */
package de.talnolor.ui.screen

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.config.RuntimeConfig
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.locationsearch.LocationSearchCallback
import de.talnolor.ui.ScreenFactory
import de.talnolor.utils.Bindable
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.bindCompoundButton
import de.talnolor.utils.livedata.bindDrawable
import de.talnolor.utils.livedata.bindEditText
import de.talnolor.utils.livedata.bindEnabled
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

class FavoriteLocationDialog : BottomSheetDialogFragment() {

    /**
     * Reads back the candidate and the quick-access flag that newInstance stored through
     * createArgs; a dialog built without those arguments gets whatever these getters return for
     * null or empty arguments.
     */
    private val viewModel: FavoriteLocationViewModel by viewModels {
        FavoriteLocationViewModel.ViewModelFactory(
            FavoriteLocationViewModel.getOriginalCandidate(arguments),
            FavoriteLocationViewModel.getQuickAccessArg(arguments)
        )
    }

    /**
     * Null until the coroutine started in onCreate finishes, and it stays null when either runtime
     * provider is not configured; every user of it tolerates null.
     */
    private var actions: FavoriteLocationActions? = null

    /**
     * Registered in a field initializer because a launcher must be registered before the fragment
     * is created; permission results are forwarded to the actions object.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionsResult(it)
        }

    /**
     * Headless fragment that is given to the actions and to the icon picker screen; it is added
     * under a fixed tag in createActions and removed in onDestroy.
     */
    private val resultFragment = Fragment().apply {
    }

    init {
        // Back presses and taps outside the sheet do not close it; closing goes through
        // onCloseClicked or a dismiss request from the view model.
        isCancelable = false
    }

    override fun getTheme() = R.style.HaConTheme_BottomSheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            actions = createActions()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Observed before the content view exists so that a refresh event emitted while the view
        // is alive closes the dialog.
        viewModel.refreshEventsLive.observeEvent(viewLifecycleOwner) {
            onDismissRequested(it)
        }

        viewModel.messageEvents.observeEvent(viewLifecycleOwner) {
            showMessageDialog(it)
        }

        return createContentView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog as? BottomSheetDialog
        // Opens the sheet fully expanded rather than at its peek height; this has no effect when
        // the dialog is not a BottomSheetDialog.
        dialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Both runtime config entries must be present, otherwise no actions are created and the icon,
     * search, contact, delete and station handlers become no-ops. The entries are used as a
     * LocationSearchCallback and a ScreenFactory, and the icon picker screen is created against
     * the shared result fragment.
     */
    private suspend fun createActions(): FavoriteLocationActions? {
        val searchProvider =
            RuntimeConfig
                .provideConfig<Any>(requireContext(), "HAF.KEY_LOCATION_SEARCH_PROVIDER")

        val iconPickerProvider =
            RuntimeConfig
                .provideConfig<Any>(requireContext(), "HAF.KEY_ICON_PICKER_PROVIDER")

        return if (searchProvider != null && iconPickerProvider != null) {
            FavoriteLocationActions(
                requireContext(),
                activityResultLauncher,
                viewModel,
                searchProvider as LocationSearchCallback,
                (iconPickerProvider as ScreenFactory).create(requireContext(), resultFragment),
                resultFragment,
            )
                .apply {
                    registerCallbacks()
                    // On completion the dialog fragment is removed. On cancel it is dismissed.
                    onCompleted = { removeFragment() }
                    onCancelled = { hideFragment() }
                    parentFragmentManager.commit {
                        add(resultFragment, "FavoriteLocationDialog.activity_results")
                    }
                }
        } else {
            null
        }
    }

    override fun onDestroy() {
        // State loss is allowed because onDestroy can run after the parent has saved its state,
        // and a normal commit would throw at that point.
        parentFragmentManager.commit(allowStateLoss = true) {
            remove(resultFragment)
        }
        super.onDestroy()
    }

    private fun onAddLocationIconClicked(view: View) {
        actions?.onIconClicked(view)
    }

    private fun onCloseClicked(view: View) {
        // Without actions the dialog simply closes; otherwise closing is handed to askAndCancel,
        // which ends through onCancelled or onCompleted.
        actions.let { if (it != null) it.askAndCancel() else dismiss() }
    }

    private fun onAddClicked(view: View) {
        // Add and save share the same view-model call; which of the two buttons is shown depends
        // on whether the candidate is already a favourite.
        viewModel.saveFavorite()
    }

    private fun onSaveClicked(view: View) {
        viewModel.saveFavorite()
    }

    private fun onDeleteClicked(view: View) {
        actions?.askAndDeleteSmartLocation()
    }

    private fun onDismissRequested(unit: Unit) {
        dismiss()
    }

    private fun onImportContactClicked(view: View) {
        // The dialog's window decor view is the anchor; without a dialog nothing is opened.
        dialog?.window?.decorView?.let { actions?.onContactClicked(it) }
    }

    private fun onLocationNameClicked(view: View) {
        actions?.onSearchClicked()
    }

    private fun showMessageDialog(message: Text) {
        // Only a cancel button is offered, and its handler does nothing beyond letting the alert
        // close.
        AlertDialog
            .Builder(requireContext())
            .setMessage(message.get(requireContext()))
            .setNegativeButton(R.string.haf_cancel) { dialog, which -> onMessageDialogCancel(dialog, which) }
            .show()
    }

    private fun onMessageDialogCancel(dialog: DialogInterface, i: Int) = Unit

    private fun onPermissionsResult(map: Map<String, Boolean>) {
        actions?.onPermissionStateChange(map)
    }


    private fun removeFragment() {
        // Removes this dialog fragment through a transaction on the parent fragment manager
        // instead of calling dismiss.
        parentFragmentManager.commit { remove(this@FavoriteLocationDialog) }
    }

    private fun hideFragment() {
        dismiss()
    }

    /**
     * Inflated without a parent because a dialog has no container to attach to. Because it uses
     * viewLifecycleOwner, it must only be called while the fragment view is being created, as in
     * onCreateView. Every view lookup is null-checked, so a layout without a given id just skips
     * that binding.
     */
    @SuppressLint("InflateParams")
    fun createContentView(): View {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.haf_favorite_location_dialog, null)

        val nameFieldView: EditText? = view.findViewById(R.id.text_favorite_personal_name)
        nameFieldView?.bindEditText(this, viewModel.alias) {
            viewModel.setAlias(it)
        }

        val favoriteIcon: ImageView? = view.findViewById(R.id.image_favorite_icon)
        favoriteIcon?.bindDrawable(this, viewModel.getIconDrawable(view.context))

        val editIcon: TextView? = view.findViewById(R.id.text_edit_icon)
        editIcon?.let {
            it.bindText(this, viewModel.getImageLabel(it.context))
            it.setOnClickListener { v -> onAddLocationIconClicked(v) }
        }

        val closeButton: View? = view.findViewById(R.id.button_close)
        closeButton?.setOnClickListener { onCloseClicked(it) }

        val locationIcon: ImageView? = view.findViewById(R.id.image_location_icon)
        locationIcon?.bindDrawable(this, viewModel.getLocationDrawable(view.context))

        val locationName: TextView? = view.findViewById(R.id.text_location_name)
        locationName?.also {
            it.bindText(this, viewModel.locationName)

            // Checked once when the view is built: a later change of quick access does not add or
            // remove this click listener.
            if (viewModel.quickAccess) {
                it.setOnClickListener { v -> onLocationNameClicked(v) }
            }
        }

        val importContact: View? = view.findViewById(R.id.button_import_contact)
        importContact?.also {
            it.isVisible = viewModel.takeMeThereImportContact
            it.setOnClickListener { v -> onImportContactClicked(v) }
        }

        val addButton: TextView? = view.findViewById(R.id.button_add)
        addButton?.also {
            // Visible only for a candidate that is not yet a favourite, and enabled only while the
            // view model reports the input as complete.
            it.isVisible = viewModel.isNotFavorite
            it.bindEnabled(this, viewModel.complete)
            it.setOnClickListener { v -> onAddClicked(v) }
        }

        val saveButton: TextView? = view.findViewById(R.id.button_save)
        saveButton?.also {
            it.isVisible = viewModel.isFavorite
            it.setOnClickListener { v -> onSaveClicked(v) }
        }

        val deleteButton: TextView? = view.findViewById(R.id.button_delete)
        deleteButton?.run {
            isVisible = viewModel.favorite
            setOnClickListener { v -> onDeleteClicked(v) }
        }

        val quickAccess: SwitchMaterial? = view.findViewById(R.id.switch_is_quick_access)
        quickAccess?.also {
            // The switch mirrors quickAccessLive and writes user changes back; it can be visible
            // but disabled when favourites can be used but not edited.
            it.bindCompoundButton(this, viewModel.quickAccessLive) { checked ->
                viewModel.setQuickAccessEnabled(checked)
            }
            it.isEnabled = viewModel.canEditFavorite
            it.isVisible = viewModel.canUseFavorites
        }

        val preferredStationsCaption: TextView? = view.findViewById(R.id.text_preferred_stations_caption)
        preferredStationsCaption?.also {
            it.text =
                view.context.resources.getQuantityString(
                    R.plurals.haf_favorite_preferred_stations,
                    viewModel.maxPreferredStations
                )
        }

        // Station taps go to the actions, which receive the row position; for the trailing
        // placeholder row that position equals the number of stored stations. Delete taps remove
        // the station at that position directly in the view model.
        val adapter = PreferredStationsAdapter(
            viewModel.maxPreferredStations,
            onStationClick = {
                actions?.onPreferredStationClicked(it)
            },
            onDeleteClick = {
                viewModel.removePreferredStation(it)
            }
        )

        // Each change of the candidates feeds their preferred stations into the adapter, which
        // adds the placeholder row itself.
        viewModel.candidates.map { it.preferredStations }.observe(viewLifecycleOwner, Observer(adapter::submitList))
        val list = view.findViewById<RecyclerView>(R.id.list_preferred_stations)
        list?.adapter = adapter

        val preferredStationsGroup = view.findViewById<Group>(R.id.group_preferred_stations)
        val groupVisible = viewModel.locationAllowed
        groupVisible.observe(viewLifecycleOwner, Observer {
            // Animates the show or hide of the preferred-stations group within the root view's
            // parent.
            TransitionManager.beginDelayedTransition(view.parent as ViewGroup)
            preferredStationsGroup.isVisible = it
        })

        return view
    }

    /**
     * Lists up to stationLimit preferred stations and, while there is room, a trailing placeholder
     * row used to add another one.
     */
    class PreferredStationsAdapter(
        val stationLimit: Int,
        private val onStationClick: ((Int) -> Unit)?,
        private val onDeleteClick: ((Int) -> Unit)?,
    ) : ListAdapter<Location, PreferredStationsAdapter.ViewHolder>(object : DiffUtil.ItemCallback<Location>() {
        /**
         * Items match by equality and their contents always count as unchanged, so a station that
         * stays in the list is not rebound.
         */
        override fun areItemsTheSame(oldItem: Location, newItem: Location): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: Location, newItem: Location): Boolean = true
    }) {

        // Recognised by identity in bind, so one placeholder instance is kept for each adapter.
        private val placeholderLocation = Location()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.haf_view_preferred_location, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun submitList(list: List<Location>?) {
            // A null list is ignored, so the previous rows remain instead of the list being
            // cleared.
            list ?: return

            // While below the limit, a placeholder entry is appended for adding another station
            val i =
                if (list.size < stationLimit) {
                    // With a limit of 3, a list of 2 stations shows 3 rows, the last being the
                    // placeholder; a list of 3 stations shows exactly those 3 rows.
                    list + placeholderLocation
                } else {
                    list
                }
            super.submitList(i)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Bindable<Location> {

            private fun onItemClick() {
                // Reports adapterPosition, which can be RecyclerView.NO_POSITION (-1) while the
                // holder is not bound to a row; the callback receives it as it is.
                onStationClick?.invoke(adapterPosition)
            }

            private fun onDeleteItemClick() {
                onDeleteClick?.invoke(adapterPosition)
            }

            override fun bind(location: Location) {
                // Sets icon, name and delete visibility; the delete listener is set on every bind,
                // so recycled holders always report their current position.
                fun bindLocation(view: View, @DrawableRes iconRes: Int, name: String, canDelete: Boolean) {
                    val icon: ImageView? = view.findViewById(R.id.location_icon)
                    icon?.setImageResource(iconRes)

                    val text: TextView? = view.findViewById(R.id.text_location_name)
                    text?.text = name

                    val deleteButton: View? = view.findViewById(R.id.button_delete)
                    deleteButton?.isVisible = canDelete
                    deleteButton?.setOnClickListener {
                        onDeleteItemClick()
                    }
                }

                if (location === placeholderLocation) {
                    // The placeholder shows an add icon and label and hides its delete button, so
                    // it can only be tapped.
                    bindLocation(
                        itemView,
                        R.drawable.haf_ic_add_stop,
                        itemView.context.getString(R.string.haf_favorite_add_preferred_station),
                        false
                    )
                } else {
                    bindLocation(
                        itemView,
                        LocationResourceProvider(itemView.context, location).drawableResource,
                        location.name,
                        true
                    )
                }

                // The whole row is clickable for real stations and for the placeholder alike.
                itemView.setOnClickListener { onItemClick() }
            }
        }
    }

    companion object {
        /**
         * Stores the candidate and the flag in the fragment arguments so that the view model can
         * be rebuilt from them after the fragment is recreated.
         */
        fun newInstance(originalLocation: SmartLocationCandidate, allowLocation: Boolean): FavoriteLocationDialog =
            FavoriteLocationDialog().apply {
                arguments = FavoriteLocationViewModel.createArgs(originalLocation, allowLocation)
            }
    }

}
