/*
 * Lets the user name and create a new request profile, with a view model doing the work. init must
 * run before the screen is attached and its view is built, because onAttach uses the stored back
 * screen and onCreateView subscribes to the view model. A tap on the create button hands the
 * entered name to the view model. Its live data then fill in the two descriptions, show
 * duplicate-name or cloud errors, and close the screen once the settings are saved.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.ui.viewmodel.NewRequestProfileScreenViewModel;
import de.talnolor.utils.livedata.EventKt;

public class NewRequestProfileScreen extends TalnolorView {

    private TalnolorView backScreen;

    TextView optionDescription;
    TextView notSavedDescription;

    private View createButton;

    private ErasableEditText nameEditText;

    private NewRequestProfileScreenViewModel viewModel;

    public NewRequestProfileScreen() {
    }

    /**
     * Neither argument is checked, and observeViewModel dereferences viewModel during view
     * creation, so a null view model fails there rather than here.
     */
    public void init(TalnolorView backScreen, NewRequestProfileScreenViewModel viewModel) {
        this.backScreen = backScreen;
        this.viewModel = viewModel;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        addDefaultMenuActions();
        setBackScreen(backScreen);
        setTitle(R.string.haf_profiles_new_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(de.talnolor.android.R.layout.haf_screen_new_request_profile, container, false);

        optionDescription = v.findViewById(R.id.profile_new_option_description);
        notSavedDescription = v.findViewById(R.id.profile_new_not_saved_description);

        nameEditText = v.findViewById(R.id.profile_new_name_edittext);

        createButton = v.findViewById(R.id.profile_new_button_create);
        // Binding is skipped when the layout has no create button, so such a layout simply offers
        // no way to create a profile.
        bindCreateButton();

        observeViewModel();

        return v;
    }

    private void observeViewModel() {
        // Observers use this screen as lifecycle owner, so updates stop together with the screen.
        viewModel.getRequestParamsDescription().observe(this, requestParamsDescription -> {
            optionDescription.setText(requestParamsDescription);
            });
        viewModel.getParamsNotSavedDescription().observe(this, notSavedDescription -> {
            this.notSavedDescription.setText(notSavedDescription);
            // The not-saved hint becomes visible only after the view model emits a value, and
            // nothing here hides it again.
            this.notSavedDescription.setVisibility(View.VISIBLE);
            });
        // A duplicate name only shows an alert and keeps the screen open for another name, whereas
        // a saved-settings event leaves through handleBackAction.
        viewModel.getProfileNameDuplicate().observeEvent(this, v -> AlertHelper.showAlert(getContext(), R.string.haf_profiles_error_name_duplicate));
        viewModel.getSettingsSaved().observeEvent(this, v -> handleBackAction());
        // Cloud errors show an alert with no title and the error's message as text.
        EventKt.observeEvent(viewModel.getCloudError(), this, "", cloudError -> AlertHelper.showAlert(getContext(), null, cloudError.getMessage()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(createButton != null) {
            // Clearing the listener drops the view's reference to the inner listener, which holds
            // this screen, once the view is destroyed.
            createButton.setOnClickListener(null);
        }
    }

    private void bindCreateButton() {
        if(createButton != null) {
            createButton.setOnClickListener(new CreateClickListener());
        }
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    final class CreateClickListener implements View.OnClickListener {
        private CreateClickListener() {
        }

        @Override
        public void onClick(View v) {
            // A missing edit text yields null, and the name goes to createProfile as entered, so
            // empty or null names are left to the view model.
            CharSequence name = nameEditText != null ? nameEditText.getText() : null;
            viewModel.createProfile(name);
        }
    }
}
