/*
 * Collects a username and password, checks that both are non-empty, and logs in to TalnolorCloud
 * on a separate thread while a progress dialog is shown. onCreateView builds the layout on the
 * first call and reuses it afterwards. onClick reads both fields, hides the keyboard, validates
 * the input and starts the login thread. authenticate runs on that thread, initializes the cloud
 * client when needed, and passes a success or failure message to showMessage, which posts a toast
 * and a back press to the UI thread.
 */
package de.talnolor.ui.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.cloud.TalnolorCloud;
import de.talnolor.cloud.util.InitializationException;
import de.talnolor.framework.TalnolorView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

/**
 * Screen that asks for username and password and logs in to TalnolorCloud on a worker thread. On
 * success and on failure it shows a toast and then leaves via a back press.
 */
public class LoginScreen extends TalnolorView implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the fields, layouts and listeners found below are looked
     * up and attached only once per screen instance.
     */
    ViewGroup contentView;
    private EditText usernameField;
    TextInputLayout usernameLayout;
    private EditText passwordField;
    TextInputLayout passwordLayout;
    private ProgressDialog progressDialog;

    public LoginScreen(TalnolorContext context) {
        super(context);
        addDefaultMenuActions();
        setBackScreen(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view tree is inflated only on the first call. Later calls return the same tree, so
        // text typed earlier and any error set by validateInput are still there.
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(R.layout.haf_screen_login, container, false);
            usernameField = (EditText) contentView.findViewById(de.talnolor.common.R.id.input_username);
            usernameLayout = (TextInputLayout) contentView.findViewById(de.talnolor.common.R.id.input_layout_username);
            if (usernameField != null && usernameLayout != null) {
                // Clears the username error as soon as the text becomes non-empty. Emptying the
                // field again does not bring the error back; only the next validateInput call sets
                // it.
                usernameField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String username = charSequence.toString();
                        if (!TextUtils.isEmpty(username)) {
                            usernameLayout.setError(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            passwordField = (EditText) contentView.findViewById(de.talnolor.common.R.id.input_password);
            passwordLayout = (TextInputLayout) contentView.findViewById(de.talnolor.common.R.id.input_layout_password);
            if (passwordField != null && passwordLayout != null) {
                passwordField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String password = charSequence.toString();
                        if (!TextUtils.isEmpty(password)) {
                            passwordLayout.setError(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            ((Button) contentView.findViewById(de.talnolor.common.R.id.button_login)).setOnClickListener(this);

        }
        else {
            // A reused view may still be attached to the container it was given before. Android
            // throws an IllegalStateException when a view that has a parent is added again, so it
            // is detached first.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View view) {
        String username = ViewUtils.getContentOfEditText(usernameField);
        String password = ViewUtils.getContentOfEditText(passwordField);
        // getCurrentFocus returns null when no view has focus. The keyboard is hidden before
        // validation, so this happens whether or not the login starts.
        View currentFocus = talnolorContext.getAppCompatActivity().getCurrentFocus();
        if (currentFocus != null) {
            AppUtils.hideKeyboard(getContext(), currentFocus);
        }
        if (validateInput(username, password)) {
            startLogin(username, password);
        }
    }

    /**
     * Only one error is set per call, and the username is checked first. For example, with both
     * fields empty only the username layout gets an error and the result is false.
     * TextUtils.isEmpty also treats null as empty.
     */
    private boolean validateInput(String username, String password) {
        boolean valid;

        if (TextUtils.isEmpty(username)) {
            if (usernameLayout != null) {
                usernameLayout.setError(getString(de.talnolor.common.R.string.haf_error_username_empty));
            }
            valid = false;
        }
        else if(TextUtils.isEmpty(password)) {
            if (passwordLayout != null) {
                passwordLayout.setError(getString(de.talnolor.common.R.string.haf_error_password_empty));
            }
            valid = false;
        }
        else {
            valid = true;
        }
        return valid;
    }

    /**
     * The dialog is shown on the calling UI thread before the thread starts, so it is visible
     * while authenticate waits for the login result. The thread is started and not kept.
     */
    private void startLogin(String username, String password) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                authenticate(username, password);
            }
        }).start();
    }

    /**
     * TalnolorCloud is initialized lazily on the first login attempt. Only a login result of 0 counts
     * as success. The -1 left by a failed initialization, and any other value, show the failure
     * message.
     */
    @WorkerThread
    final void authenticate(String username, String password) {
        int loginResult = -1;
        try {
            if (!TalnolorCloud.isInitialized()) {
                TalnolorCloud.initialize(getContext());
            }
            loginResult = TalnolorCloud.login(username, password);
        } catch (InitializationException e) {
            // login result stays -1
        }
        // Reached after a completed login and after an InitializationException, so in both cases
        // the dialog is dismissed before the message.
        dismissProgressDialog();
        if (loginResult == 0) {
            showMessage(de.talnolor.common.R.string.haf_message_login_successful);
        }
        else {
            showMessage(de.talnolor.common.R.string.haf_message_login_failed);
        }
    }

    /**
     * The toast and the back press are posted to the UI thread. If the screen no longer has a
     * context, neither happens. Otherwise the screen is left after both success and failure.
     */
    private void showMessage(@StringRes final int messageRes) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
                    if (talnolorContext.getAppCompatActivity() != null) {
                        talnolorContext.getAppCompatActivity().onBackPressed();
                    }
                }
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is indeterminate. It is created on the first login attempt and shown again on
     * later attempts.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getContext(), "", getString(de.talnolor.common.R.string.haf_process_authenticate), true);
        }
        else {
            progressDialog.show();
        }
    }
}
