package de.talnolor.ui.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.android.R;
import de.talnolor.cloud.CloudManager;
import de.talnolor.cloud.util.CloudServiceException;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.ui.view.LoadingDialog;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DummyTextWatcher;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.material.SnackbarUtils;

/**
 * Fragment to present the login screen. This fragment performs logins using the
 * {@link de.talnolor.cloud.CloudManager}.
 */
public class LoginFragment extends TalnolorViewFragment {

    // The root view
    public ViewGroup rootView;

    // The progress dialog
    public LoadingDialog progressDialog;

    // The username input
    public EditText usernameInput;

    // The password input
    public EditText passwordInput;

    /*
     * Layout container of the text input fields.
     */
    public TextInputLayout usernameLayout, passwordLayout;

    public static TextInputLayout getPasswordLayout(LoginFragment fragment) {
        return fragment.passwordLayout;
    }

    public static TextInputLayout getUsernameLayout(LoginFragment fragment) {
        return fragment.usernameLayout;
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated once and cached across calls. Listeners are registered only at that
        // time, so they are never added twice.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_login, container, false);

            usernameInput = (EditText) rootView.findViewById(R.id.input_username);
            usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);

            if (usernameInput != null && usernameLayout != null) {
                usernameInput.addTextChangedListener(new DummyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clears the error after any edit, so an error from a rejected attempt
                        // goes away once the user types.
                        getUsernameLayout(LoginFragment.this).setError(null);
                    }
                });
            }

            passwordInput = (EditText) rootView.findViewById(R.id.input_password);
            passwordLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_password);

            if (passwordInput != null && passwordLayout != null) {
                passwordInput.addTextChangedListener(new DummyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        getPasswordLayout(LoginFragment.this).setError(null);
                    }
                });
            }

            ((Button) rootView.findViewById(R.id.button_login)).setOnClickListener(this::onLoginClick);
        } else {
            // remove cached view from its old parent
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Shows a message as a snack bar.
     *
     * @param resId The message resource
     */
    private void showSnackbar(int resId) {
        SnackbarUtils.createSnackbar(rootView, resId, 0).show();
    }

    /**
     * Shows the loading dialog.
     */
    public final void showProgress() {
        // Created once and reused on later logins.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(requireContext());
            progressDialog.setMessage(getString(R.string.haf_process_authenticate));
        }

        progressDialog.show();
    }

    /**
     * Hides the loading dialog.
     */
    public final void hideProgress() {
        // Does nothing if the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Validates the input.
     *
     * @param username The entered username
     * @param password The entered password
     * @return The validation result
     */
    public final boolean validate(String username, String password) {
        // Only the first empty field is flagged, and password is checked only when a username is
        // present. The result is false even when no layout exists to show the error.
        boolean valid_data = false;

        if (TextUtils.isEmpty(username)) {
            if (usernameLayout != null) {
                usernameLayout.setError(getString(R.string.haf_error_username_empty));
            }
        } else if (TextUtils.isEmpty(password)) {
            if (passwordLayout != null) {
                passwordLayout.setError(getString(R.string.haf_error_password_empty));
            }
        } else {
            valid_data = true;
        }

        return valid_data;
    }

    /**
     * Performs a login using the CloudManager. This must be called from a
     * worker thread.
     *
     * @param context  The context
     * @param username The username
     * @param password The password
     */
    public final void login(Context context, String username, String password) {
        // Stays -1 if init or login throws CloudServiceException, which is swallowed. Only 0
        // counts as success, so -1 is reported as a failed login.
        int loginResult = -1;

        try {
            if (!CloudManager.isInitialized()) {
                CloudManager.init(context);
            }

            loginResult = CloudManager.login(username, password);
        } catch (CloudServiceException e) {}

        // Runs whatever the outcome, before the result message is shown.
        hideProgress();

        if (loginResult == 0) {
            showMessage(R.string.haf_message_login_successful);
        } else {
            showMessage(R.string.haf_message_login_failed);
        }
    }

    /**
     * Performs the login with the fragment's context.
     *
     * @param username The username
     * @param password The password
     */
    private void loginAsync(final String username, final String password) {
        login(requireContext(), username, password);
    }

    /**
     * Creates a worker thread to perform the login request. Shows an error
     * message if one of the inputs is invalid.
     */
    public void onLoginClick(View v) {
        String username = TalnolorTextUtils.nullToEmpty(usernameInput.getText()).toString();
        String password = TalnolorTextUtils.nullToEmpty(passwordInput.getText()).toString();

        // The keyboard is hidden before validation, so it is also hidden when the input is
        // rejected.
        View focusedChild = requireActivity().getCurrentFocus();
        if (focusedChild != null) {
            AppUtils.hideKeyboard(requireContext(), focusedChild);
        }

        if (validate(username, password)) {
            showProgress();
            // The login request runs on a new thread. The result comes back through showMessage,
            // which posts to the UI thread.
            new Thread(() -> loginAsync(username, password)).start();
        }

    }

    /**
     * Shows a message as a snack bar on the UI thread.
     *
     * @param resid a resource id of the message to display
     */
    public final void showMessage(final int resid) {
        // login() calls this from a worker thread, and the snackbar touches views, so it is posted
        // to the UI thread.
        AppUtils.runOnUiThread(() -> showSnackbar(resid));
    }

}
