/*
 * Lets the user name and save a connection request profile through a ProfileViewModel.
 * setViewModel must be called before the view is created, because onCreateView calls
 * observeViewModel, which reads the view model at once. onCreateView finds the views, attaches the
 * create listener and subscribes to the view model. The view model's label and summary texts fill
 * two descriptions; its duplicate flag and errors appear as toasts, and a selected connection
 * opens the planner. onDestroyView detaches the click listener again.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.ui.viewmodel.ProfileViewModel;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

/**
 * This is a {@link androidx.fragment.app.Fragment} for creating a new connection request profile.
 */
public class NewRequestProfileFragment extends TalnolorViewFragment {

    public ErasableEditText nameEditText;
    public View createButton;
    public TextView optionDescription;
    public TextView notSavedDescription;
    public ProfileViewModel viewModel;

    /**
     * OnClickListener for the create button that saves the profile under the entered name.
     */
    public final class CreateProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The name stays null when the edit text is missing or has no text, and saveProfile
            // then receives null.
            String profileName = null;

            if (nameEditText != null && nameEditText.getText() != null) {
                profileName = nameEditText.getText().toString();
            }

            viewModel.saveProfile(profileName);
        }
    }

    public void setViewModel(@NonNull ProfileViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Method for instantiating the onclicklistener for the create button.
     */
    public final void setupCreateButton() {
        // The button may be absent from the layout, in which case no listener is set.
        if (createButton != null) {
            createButton.setOnClickListener(new CreateProfileClickListener());
        }
    }

    /**
     * Label, summary and the one-shot events are all observed with the view lifecycle as owner.
     */
    public final void observeViewModel() {
        // Must run after the view exists, because getViewLifecycleOwner throws before onCreateView
        // returns a view. The observers end with the view's lifecycle.
        viewModel.getDefaultLabel().observe(getViewLifecycleOwner(), this::showOptionDescription);
        viewModel.getProfileSummary().observe(getViewLifecycleOwner(), this::showNotSavedDescription);
        EventKt.observeEvent(viewModel.getErrorEvents(), getViewLifecycleOwner(), this::showDuplicateWarning);
        EventKt.observeEvent(viewModel.getSelectedConnectionEvents(), getViewLifecycleOwner(), this::showConnection);
        // Profile request events carry an ErrorInfo and are shown as a formatted toast.
        EventKt.observeEvent(viewModel.getProfileRequests(), getViewLifecycleOwner(), this::showError);
    }

    private void showConnection(ConnectionRequest requestParams) {
        // Builds a planner screen from the selected connection parameters and shows it in this
        // fragment's view model scope.
        new PlannerScreen.Builder()
                .setRequestParams(requestParams)
                .show(getViewModelScope());
    }

    private void showDuplicateWarning(Boolean duplicate) {
        // A null or false flag shows nothing; only a true flag raises the long duplicate-name
        // toast.
        if (duplicate != null && duplicate) {
            UiUtils.showToast(
                    getContext(),
                    R.string.haf_profiles_new_duplicate_warning,
                    Toast.LENGTH_LONG
            );
        }
    }

    private void showError(ErrorInfo error) {
        // Ignores null errors. Otherwise the ErrorInfo is formatted into readable text for a toast
        // with the default duration.
        if (error != null) {
            UiUtils.showToast(
                    getContext(),
                    ErrorMessageFormatter.formatErrorForOutput(getContext(), error)
            );
        }
    }

    private void showNotSavedDescription(CharSequence notSavedText) {
        // Both the text and the visibility of the description come from the observed value.
        ViewUtils.setTextAndVisibility(notSavedDescription, notSavedText);
    }

    private void showOptionDescription(CharSequence descriptionText) {
        ViewUtils.setTextAndVisibility(optionDescription, descriptionText);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Menu actions and the title are set on attach, before any view is built.
        enableDefaultMenuActions();
        setTitle(R.string.haf_profiles_new_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.haf_screen_new_request_profile, container, false);

        optionDescription = rootView.findViewById(R.id.profile_new_option_description);
        notSavedDescription = rootView.findViewById(R.id.profile_new_not_saved_description);
        nameEditText = rootView.findViewById(R.id.profile_new_name_edittext);
        createButton = rootView.findViewById(R.id.profile_new_button_create);

        // Runs after every view lookup, because the listener and the observers write to these
        // fields.
        setupCreateButton();
        observeViewModel();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener from the button. The listener is an inner class and so holds a
        // reference to this fragment.
        if (createButton != null) {
            createButton.setOnClickListener(null);
        }
    }
}
