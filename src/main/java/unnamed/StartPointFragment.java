/*
 * Builds the registration form, checks it on submit and sends the input through a RegisterTask
 * while a working dialog shows. The task answers through onResponse or onError, and both do
 * nothing once the fragment is no longer added. Dismissing the success notice calls navigateBack,
 * which reads the start point from the arguments that newInstance set and pops the back stack to
 * that entry, or falls back to the main callback's back handling.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

/**
 * Registration of a new user (screen 880, the login screen's and the buy view's registration
 * button). The mobile number, e-mail address and the accepted terms go to the server as
 * web.RegisterProzess; after the success notice the screen returns to its start point, the
 * back-stack entry of the screen that opened it, or one step back without one.
 */
public class StartPointFragment extends BaseTicketFragment implements ServiceResponseCallback {

    /**
     * Set in onCreateView and null before it runs, so validateInput, buildRegistration and submit
     * work only once the view exists.
     */
    public TextView errorView;
    public EditText mobileInput;
    public EditText emailInput;
    public CheckBox agbCheck;

    /** The start point travels in the arguments (StartPoint2.toBundle); null gives none. */
    public static StartPointFragment newInstance(StartPoint2 startPoint) {
        StartPointFragment fragment = new StartPointFragment();
        if (startPoint != null) {
            fragment.setArguments(StartPoint2.toBundle(startPoint));
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frag_start_point, container, false);
        errorView = v.findViewById(R.id.reg_error);
        mobileInput = v.findViewById(R.id.reg_mobile);
        emailInput = v.findViewById(R.id.reg_email);
        agbCheck = v.findViewById(R.id.reg_agb_accept);
        v.findViewById(R.id.reg_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // The error line starts hidden; validateInput shows it only when a check fails.
        errorView.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.title_registration));
    }

    /** A mobile number and the accepted terms are required; the e-mail address may stay empty. */
    public final boolean validateInput() {
        // The checks run in order and only the first failure is shown: with an empty mobile
        // number, missing terms are not reported. Because of trim, a number of only spaces counts
        // as empty.
        int error = 0;
        if (mobileInput.getText().toString().trim().isEmpty()) {
            error = R.string.err_reg_mobile_missing;
        } else if (!agbCheck.isChecked()) {
            error = R.string.err_reg_agb_missing;
        }
        errorView.setVisibility(error == 0 ? View.GONE : View.VISIBLE);
        if (error != 0) {
            errorView.setText(error);
        }
        return error == 0;
    }

    public final RegistrationData buildRegistration() {
        RegistrationData data = new RegistrationData();
        // The number goes through normalizePhoneNumber as typed, while the e-mail address is only
        // trimmed; kvpMode takes the same cached value that RouteTask.start reads as the active
        // organisation.
        data.mobile = PhoneNumberUtils.normalizePhoneNumber(mobileInput.getText().toString());
        data.email = emailInput.getText().toString().trim();
        data.kvpMode = SettingsCache.getCachedValue();
        data.infoAccepted = agbCheck.isChecked();
        return data;
    }

    public final void submit() {
        if (validateInput()) {
            hideKeyboard();
            // The working dialog is created here, before the task runs, and handed to the task.
            new RegisterTask(getActivity(), this, buildRegistration(),
                    UrlOpener.ProgressDialogs.showWorkingDialog(getActivity())).execute();
        }
    }

    @Override
    public void onResponse(ServiceResponse response) {
        // An answer can arrive after the fragment left its activity; this check keeps getActivity
        // from being used while it is detached.
        if (!isAdded()) {
            return;
        }
        UrlOpener.NoticeDialogs.showRegisterSuccess(getActivity(), new NoOpCallback() {
            @Override
            public void onDismiss() {
                navigateBack();
            }
        });
    }

    @Override
    public void onError(String error) {
        if (!isAdded()) {
            return;
        }
        // The error text travels as the request's token, under the description
        // web.RegisterProzess, to showErrorFromResult.
        UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                .setContext(getActivity())
                .setDescription("web.RegisterProzess")
                .setToken(error)
                .build());
    }

    public final void navigateBack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        StartPoint2 startPoint = StartPoint2.fromBundle(getArguments());
        // A start point without a class name counts as none.
        if (startPoint == null || TextUtils.isEmpty(startPoint.getClassName())) {
            NavigationListener nl = getMainCallback();
            if (nl != null) {
                nl.onBackPressed();
            }
        } else {
            // Flag 0 pops every entry above the named one and keeps that entry itself, so the
            // screen that opened the registration is shown again.
            activity.getSupportFragmentManager().popBackStack(startPoint.getClassName(), 0);
        }
    }

    @Override
    public String getScreenTag() {
        return "Registration";
    }
}
