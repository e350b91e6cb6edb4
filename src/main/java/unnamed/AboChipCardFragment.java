/*
 * Shows a chip card number input and sends the number to transfer an abo contract. When the view
 * is created it focuses the field, wires the send button and starts loading the payment methods
 * for the cached organisation. Both requests go through TaskLauncher with this fragment as
 * listener and the client token as text. Both results come back to onProcessResult, which tells
 * them apart by the title strings set in the builders. A successful transfer opens the
 * transmission screen, and an empty payment method list asks the user to add one.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.R;

/**
 * Erzeugt ein Eingabefeld für eine Chipkarten Nr.
 */
public class AboChipCardFragment extends BaseFragment implements ProcessResultListener {

	/**
	 * Both bounds are inclusive: 4 characters fail, 5 and 24 pass, 25 fail.
	 */
	public final int minCardNumberLength = 5;
	public final int maxCardNumberLength = 24;

	public EditText cardNumberField;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached here because the fragment manager adds the returned view
		// itself.
		return inflater.inflate(R.layout.fragment_abo_chip_cart_input, container, false);
	}

	@Override
	public String getScreenTag() {

		return "t";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The field is looked up before any request starts, because validateCardNumber and
		// transferAboContract read it later.
		cardNumberField = view.findViewById(R.id.abo_chip_cart_input);
		cardNumberField.requestFocus();

		Button next = view.findViewById(R.id.abo_chip_cart_send);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contract is sent only when the length check passes, so an invalid entry
				// shows the field error and sends nothing.
				if (validateCardNumber())
					transferAboContract();
			}
		});

		// The payment method request starts as soon as the view exists, before any user input.
		fetchPaymentMethods();
	}

	/**
	 * Prueft die Eingabe als Chipkartennummer auf Gültigkeit.
	 *
	 * @return boolean
	 */
	public final boolean validateCardNumber() {

		// The length counts every character, not only digits, so spaces or letters count too.
		int digits = cardNumberField.getText().length();
		if (digits < minCardNumberLength || maxCardNumberLength < digits) {
			cardNumberField.setError(getString(R.string.err_chip_card_number_invalid));
			return false;
		}

		return true;
	}

	/**
	 * Lädt die Zahlungsarten des Tarifverbundes
	 */
	public final void fetchPaymentMethods() {
		// The organisation id is placed into an XML element as it is, with no escaping.
		String msg = "<selectedOrgId>" + SettingsCache.getCachedValue() + "</selectedOrgId>";

		// The title doubles as the process name that onProcessResult matches, so both strings must
		// stay equal.
		TaskLauncher.launch(new RequestConfig.Builder()
				.setListener(this)
				.setTitle("abo.FetchAboPaymentMethodsProcess")
				.setMessage(msg)
				.setText(ClientInfo.getToken())
				.build());
	}

	public final void openAddPaymentMethod() {
		// The transmission fragment is shown after popping, so this input screen does not stay
		// below it.
		showFragmentAfterPop(new AboTransmissionFragment(), true);
	}

	/**
	 * Sendet die eingegebene Chipkartennummer zur Übertragung des Abo-Vertrags.
	 */
	public final void transferAboContract() {
		String chipCardNumber = cardNumberField.getText().toString();

		TaskLauncher.launch(new RequestConfig.Builder()
				.setListener(this)
				.setTitle("abo.TransferAboContractProcess")
				.setMessage("<chipCardNumber>" + chipCardNumber + "</chipCardNumber>")
				.setText(ClientInfo.getToken())
				.build());
	}

	@Override
	public void onProcessResult(String processName) {
		// Both requests report here. An empty pending text counts as success; a non-empty one
		// shows the error dialog for the process name.
		String token = ProcessDataHandler.consumePendingMessageText();
		if (StringUtils2.isEmpty(token)) {

			// The process name is compared with the exact titles used in fetchPaymentMethods and
			// transferAboContract.
			if (processName.equals("abo.TransferAboContractProcess")) {

				openAddPaymentMethod();

			} else if (processName.equals("abo.FetchAboPaymentMethodsProcess")) {

				PaymentMethodList responseHandler = ProcessDataHandler.getDefaultResponse();
				// A missing response is treated like an empty list: in both cases the dialog asks
				// the user to add a payment method.
				if (responseHandler == null || responseHandler.getPaymentMethods().isEmpty()) {
					MessageDialogs.showInfoMessageWithCallback(getContext(), getString(R.string.msg_abo_add_pm), new NoOpCallback() {
						@Override
						public void onAccept() {
							super.onAccept();
							// Accepting the dialog leaves this screen through the main callback's
							// back handling.
							getMainCallback().onBackPressed();
						}

						@Override
						public void onDismiss() {
							super.onDismiss();
							// Dismissing the dialog opens the payment method screen instead.
							Fragment paymentMethods = new PaymentMethodFragment();
							showFragment(paymentMethods);
						}
					});
				}
			}
		} else {
			// The process name is passed as description so the error dialog can refer to the
			// failed request.
			UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
					.setContext(getContext())
					.setDescription(processName)
					.setToken(token)
					.build());
		}
	}

}
