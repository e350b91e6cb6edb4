/*
 * Edits a short initials text for a location icon and returns it through FragmentResultManager
 * when the screen is destroyed. The arguments carry the starting initials and the request key.
 * onCreate builds a TakeMeThereIconViewModel from the initials, onCreateView binds the icon
 * preview and the name input to that model, and onDestroy reads the model's current text back out.
 * The keyboard is shown on start and hidden on pause.
 */
package de.talnolor.ui.takemethere.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.framework.BindingScreen;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereIconViewModel;
import de.talnolor.utils.AppUtils;

/**
 * Initials editor screen implementation.
 */
public class TakeMeThereInitialsEditScreen extends BindingScreen {

    public View rootView;
    public EditText nameInput;
    public TakeMeThereIconViewModel viewModel;

    /**
     * Taken from the arguments. The result in onDestroy is delivered under this key.
     */
    public String requestKey;

    public static Bundle createArguments(@Nullable final String initials, @Nullable final String requestKey) {
        final Bundle result = new Bundle();

        if (initials != null) {
            result.putString("TakeMeThereInitialsEditScreen.initials", initials);
        }
        if (requestKey != null) {
            result.putString("TakeMeThereInitialsEditScreen.requestKey", requestKey);
        }

        return result;
    }

    public static TakeMeThereInitialsEditScreen createInstance(@Nullable final String initials, @Nullable final String requestKey) {
        final TakeMeThereInitialsEditScreen fragment = new TakeMeThereInitialsEditScreen();
        fragment.setArguments(createArguments(initials, requestKey));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing initials become an empty string, so the view model always starts with text,
        // which may be empty.
        String initials = requireArguments().getString("TakeMeThereInitialsEditScreen.initials", "");
        viewModel = new TakeMeThereIconViewModel(requireContext(), initials);
        requestKey = requireArguments().getString("TakeMeThereInitialsEditScreen.requestKey");
        setTitle(R.string.haf_takemethere_image_option_initials);
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_takemethere_initials_edit, container, false);

        // BIND ICON EDITOR VIEWS TO VIEW MODEL
        bindDrawable(rootView.findViewById(R.id.image_takemethere_icon), viewModel.getIcon());

        nameInput = rootView.findViewById(R.id.text_takemethere_name);
        // The input is bound to the view model's initials. onDestroy reads getInitialsText from
        // the model, not from this widget.
        bindEditText(nameInput, viewModel.getInitials());

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both empty text and a missing model map to null, which createArguments then leaves out,
        // so the listener gets null instead of an empty string.
        String initials = (viewModel == null || viewModel.getInitialsText().length() <= 0)
                ? null : viewModel.getInitialsText();

        // The result is sent from onDestroy, so it goes out however the screen is left. The bundle
        // carries no request key.
        FragmentResultManager.INSTANCE.deliverResult(requestKey, createArguments(initials, null));
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard tied to rootView whenever the screen pauses, matching the show in
        // onStart.
        AppUtils.hideKeyboard(requireContext(), rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the keyboard for nameInput, which onCreateView has already assigned by the time
        // onStart runs.
        AppUtils.showKeyboard(nameInput);
    }

    public interface InitialsListener {
        void onInitialsChanged(@Nullable String initials);
    }

    public static void registerResultListener(String requestKey,
                                              LifecycleOwner lifecycleOwner,
                                              InitialsListener listener) {
        FragmentResultManager.INSTANCE.registerListener(requestKey, lifecycleOwner, (rk, result) -> deliverResult(listener, rk, result));
    }

    public static void deliverResult(InitialsListener listener, String requestKey, Bundle result) {
        // A null value means the initials were empty or absent.
        listener.onInitialsChanged(result.getString("TakeMeThereInitialsEditScreen.initials"));
    }
}
