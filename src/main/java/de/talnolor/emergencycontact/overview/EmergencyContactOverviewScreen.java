/*
 * Shows the emergency contact overview: the contact list and an add button whose visibility
 * follows the overview view model. onAttach creates the view model holder, the actions and the
 * adapter, and onCreateView depends on them, so attachment must come before view creation, as the
 * fragment lifecycle provides. The contact list from the view model is observed through a
 * ContactListObserver given this screen. Clicks on the add button and on rows go to listeners that
 * also receive this screen.
 */
package de.talnolor.emergencycontact.overview;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.EmergencyContactActions;
import de.talnolor.emergencycontact.EmergencyContactViewModelHolder;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;

public class EmergencyContactOverviewScreen extends BindingSupportTalnolorView
{
    // screen to return to on back navigation
    private TalnolorView backScreen;
    private EmergencyContactViewModelHolder viewModelHolder;
    private View rootView;

    EmergencyContactActions actions;

    EmergencyContactOverviewAdapter adapter;

    public EmergencyContactOverviewScreen(final TalnolorView backScreen)
    {
        this.backScreen = backScreen;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The holder, actions and adapter are recreated on every attach, and onCreateView hands
        // the adapter created here to the RecyclerView.
        viewModelHolder = new EmergencyContactViewModelHolder(getContext());
        actions = new EmergencyContactActions(talnolorContext, getActivity(), viewModelHolder);
        adapter = new EmergencyContactOverviewAdapter(R.layout.haf_emergency_contact_row);
        addDefaultMenuActions();

        setBackScreen(backScreen);
        setTitle(getContext().getString(de.talnolor.common.R.string.haf_title_emergency_contacts));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.haf_screen_emergency_contact_overview, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(de.talnolor.common.R.id.emergency_contact_list);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is set and checks for a missing add button or adapter,
        // registering listeners only for what exists.
        setupToolbar();

        layoutTabletContent();

        return rootView;
    }

    private void layoutTabletContent()
    {
        // The add button's visibility is bound to the view model's LiveData, so it changes
        // whenever the mapped value changes.
        bindVisibility(rootView.findViewById(de.talnolor.common.R.id.emergency_contact_fab_add),
                viewModelHolder.getOrCreateOverviewViewModel()
                        .isAddButtonVisibile());

        // Observed with the screen's view as lifecycle owner, so updates stop once the view's
        // lifecycle ends.
        viewModelHolder.getOrCreateOverviewViewModel()
                .getEmergencyContacts()
                .observe(getViewLifecycleOwner(), new ContactListObserver(this));
    }

    private void setupToolbar()
    {
        FloatingActionButton addButton = (FloatingActionButton) rootView.findViewById(de.talnolor.common.R.id.emergency_contact_fab_add);
        if (addButton != null)
        {
            addButton.setOnClickListener(new AddButtonClickListener(this));
        }

        if (adapter != null)
        {
            adapter.setEmergencyContactClickListener(new ContactSelectionListener(this));
        }
    }
}
