/*
 * Lists emergency contacts and opens the editor for a tapped contact, or with null for a new one.
 * The adapter gets its click listener at construction. The view model comes from a store scoped
 * under the key "kids-emergency". Once the view exists, the list follows the contact LiveData and
 * the add button's visibility follows canAddContact.
 */
package de.talnolor.emergencycontact.overview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.talnolor.android.R
import de.talnolor.app.dataflow.ViewModelExtensions
import de.talnolor.emergencycontact.edit.EmergencyContactEditFragment
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.framework.BindingScreen

/**
 * The fragment that shows overview of all emergency contacts.
 * It shows a list with all existing contacts and a fab for adding a new one.
 * Existing contacts can be edited by clicking them.
 */
class EmergencyContactOverviewFragment : BindingScreen() {

    private val adapter: ContactAdapter = ContactAdapter()
    /**
     * The store comes from ViewModelExtensions.scopedViewModelStore for the activity, this
     * fragment and the key, not from the fragment's own store; the activity's default factory
     * builds the instance.
     */
    private val viewModel: EmergencyContactViewModel by createViewModelLazy(
            EmergencyContactViewModel::class,
            storeProducer = { ViewModelExtensions.scopedViewModelStore(requireActivity(), this, "kids-emergency") },
            factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    init {
        // Set in init, so the listener is in place before onViewCreated attaches the adapter; a
        // null contact passes through to openEditor unchanged.
        adapter.setClickListener { contact: EmergencyContact? -> openEditor(contact) }
    }

    private fun openEditor(contact: EmergencyContact?) {
        val fragment = EmergencyContactEditFragment.newInstance(contact)
        viewModelScope.showScreen(fragment, null, 7)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
        setTitle(requireContext().getString(R.string.haf_title_emergency_contacts))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.haf_screen_emergency_contact_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.emergency_contact_list)
        list.adapter = adapter
        val addButton = view.findViewById<FloatingActionButton>(R.id.emergency_contact_fab_add)
        bindVisibility(addButton, viewModel.canAddContact)
        // Observed with the view's lifecycle, so updates stop when the view is destroyed, and a
        // recreated view observes again here.
        viewModel.contactList.observe(viewLifecycleOwner) { contacts: List<EmergencyContact> -> adapter.setContacts(contacts) }
        if (addButton != null) {
            addButton.setOnClickListener { v: View? -> openEditor(null) }
        }
    }
}
