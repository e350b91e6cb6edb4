/*
 * Screen where the user enters a mobile number and sends it to a registration task. The OK button
 * and the keyboard's Next action both call submit, which checks that the field is not empty and
 * then runs RegisterTask2 with a working dialog, using this fragment as the task's callback. The
 * task reports back through the RegisterTaskCallback methods, which pass the entered number on to
 * the StringResultListener or, for a PIN token, show a dialog built from a PaymentRequest.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

public class CheckMobileNumberFragment extends BaseTicketFragment implements RegisterTaskCallback {

	public TextView errorView;
	public EditText phoneField;
	public StringResultListener callback;

	public final void submit() {
		// Nothing is sent when validation fails; in that case the error view is already shown.
		if (validateInput()) {
			final String phone = phoneField.getText().toString();
			// The empty String array passed to execute means the task gets no arguments; the
			// number goes in through the constructor.
			final RegisterTask2 task = new RegisterTask2(this, phone, UrlOpener.ProgressDialogs.showWorkingDialog(getContext()));
			task.execute(new String[0]);
		}
	}

	@Override
	public void onNumberAccepted(String procref) {
		callback.onFailure(phoneField.getText().toString());
	}

	public final boolean validateInput() {
		boolean validated = true;

		// The error view is hidden first so that an error from an earlier attempt goes away once
		// the field is filled.
		errorView.setVisibility(View.GONE);
		if (phoneField.getText().length() == 0) {
			errorView.setVisibility(View.VISIBLE);
			validated = false;
		}

		return validated;
	}

	/**
	 * Must be set before a task callback arrives, because onNumberAccepted and onCencelled call
	 * the listener without a null check.
	 */
	public void setCallback(StringResultListener callback) {
		this.callback = callback;
	}

	@Override
	public void onCencelled() {
		callback.onSuccess(phoneField.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View v = inflater.inflate(R.layout.frag_check_mobilenumber,
				container, false);
		errorView = (TextView)v.findViewById(R.id.number_error);
		phoneField = (EditText) v
				.findViewById(R.id.htd_frag_request_pin_telefonnummer);

		phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {

				// Returning true consumes the Next action so the keyboard does not move focus; any
				// other action is left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					submit();
					return true;
				}

				return false;
			}
		});

		View okBtn = v.findViewById(R.id.htd_frag_request_pin_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// Starts hidden; only validateInput shows it.
		errorView.setVisibility(View.GONE);

		return v;
	}

	@Override
	public String getScreenTag() {
		return "CheckMobileNumber";
	}

	@Override
	public void onPinRequested(String token) {
		// The token from the task is sent along with a fixed description so that
		// showErrorFromResult can present the result.
		PaymentRequest request = (new PaymentRequest.Builder())
				.setContext(getActivity())
				.setDescription("web.RegisterProzess").setToken(token)
				.build();

		UrlOpener.ErrorDialogs.showErrorFromResult(request);
	}
}
