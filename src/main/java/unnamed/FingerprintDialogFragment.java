/*
 * Shows a sign-in dialog that cannot be cancelled by back press and accepts either a fingerprint
 * scan or a typed PIN, then reports the result to a CheckboxBinder. The int mode drives the
 * dialog: updateButtons swaps the visible input view and the button labels, onResume starts
 * scanning only in mode 0, and the second button either switches to PIN entry or confirms the PIN.
 * FingerprintHandler is created in onViewCreated and calls back into onSuccess or onFailure, and a
 * failed scan falls back to PIN mode. notifyResult checks the cipher in scanner mode before it
 * hands the PIN, or null, to the callback.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.DialogFragment;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dialog.view.fingerprint.FingerprintInputView;
import de.norlalin.htd.android.lib.dialog.view.pin.PinDialogView;

/**
 * Implements FingerprintHandler's callback, so scan outcomes come straight back into this dialog.
 */
public class FingerprintDialogFragment extends DialogFragment implements FingerprintHandler.FingerprintCallback {

    public PinDialogView pinView;

    /**
     * Created in onViewCreated; onPause, onResume and showPinMode all call it, so they rely on the
     * view having been created first.
     */
    public FingerprintHandler fingerprintHelper;

    public FingerprintInputView fingerprintView;

    public Button cancelButton;
    public Button secondButton;

    // 0 = fingerprint scanner, 1 = pin entry
    public int mode = 0;

    /**
     * Passed to the scanner on each resume in scanner mode, and its cipher is checked in
     * notifyResult; notifyResult tolerates it being null.
     */
    public FingerprintManagerCompat.CryptoObject cryptoObject;

    /**
     * Optional; when null, results are not reported, but the dialog still dismisses.
     */
    public CheckboxBinder resultCallback = null;

    @Override
    public void onSuccess() {
        // A successful scan reports null as the PIN, then closes the dialog.
        notifyResult(null);
        dismiss();
    }

    @Override
    public void onFailure() {
        // A failed scan does not close the dialog; it switches to PIN entry instead.
        showPinMode();
    }

    public final void showPinMode() {

        // Set mode before updateButtons so the PIN layout is drawn; after cancel, onResume will
        // not restart scanning because mode is now 1.
        this.mode = 1;
        updateButtons();
        fingerprintHelper.cancel();
    }

    public final void confirmPin() {

        // An invalid PIN leaves the dialog open and reports nothing.
        if (!pinView.validate(AppPrefs.createValidator()))
            return;

        // Reports the typed PIN only while the PIN field is showing; otherwise it reports an empty
        // string.
        notifyResult(pinView.getVisibility() == View.VISIBLE ? pinView.getPin() : "" );
        dismiss();
    }

    public final void updateButtons() {

        // Any mode other than 0 or 1 leaves the views as they are.
        switch (this.mode) {
            case 0: //SCANNER
                this.cancelButton.setText(android.R.string.cancel);
                this.secondButton.setText(R.string.lbl_use_pin);
                // The "use PIN" button is shown in scanner mode.
                this.secondButton.setVisibility(View.VISIBLE);
                this.fingerprintView.setVisibility(View.VISIBLE);
                this.pinView.setVisibility(View.GONE);
                break;
            case 1: //PIN
                this.cancelButton.setText(android.R.string.cancel);
                this.secondButton.setText(android.R.string.ok);
                this.secondButton.setVisibility(View.VISIBLE);
                this.fingerprintView.setVisibility(View.GONE);
                this.pinView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setResultCallback(CheckboxBinder callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps mode, cryptoObject and resultCallback across activity
        // recreation; because the dialog is not cancelable, only the buttons and the scan
        // callbacks close it.
        setRetainInstance(true);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FingerprintDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(getString(R.string.sign_in));
        return inflater.inflate(R.layout.dialog_fingerprint_authentication, container, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops whenever the dialog leaves the foreground; onResume restarts it only in
        // scanner mode.
        fingerprintHelper.cancel();
    }

    @Override
    public void onResume() {

        super.onResume();

        if(this.mode == 0)
            fingerprintHelper.authenticate(cryptoObject);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);
        this.cancelButton = v.findViewById(R.id.cancel_button);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling notifyResult, so the callback receives nothing.
                dismiss();
            }
        });

        this.secondButton = v.findViewById(R.id.second_dialog_button);
        this.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In scanner mode the second button switches to PIN entry; in PIN mode it confirms
                // the PIN.
                if (mode == 0)
                    showPinMode();
                else
                    confirmPin();
            }
        });

        this.pinView = v.findViewById(R.id.pin_input_view);
        this.pinView.hideStorePin();
        this.fingerprintView = v.findViewById(R.id.fingerprint_input_view);

        FingerprintManagerCompat manager = FingerprintManagerCompat.from(v.getContext());
        // Built only after fingerprintView is found, because the handler receives that view.
        fingerprintHelper = new FingerprintHandler(manager, this.fingerprintView, this);

        // Draws the current mode first; the checks below may still switch to PIN mode.
        updateButtons();

        // if lockscreen isnt activated dont show the default pin screen
        Context context = this.getContext();
        if(context != null) {

            KeyguardManager mKeyguardManager = context.getSystemService(KeyguardManager.class);
            // Without a secure lock screen, a message is shown and the method returns early, which
            // skips the availability check, so the current mode stays as drawn.
            if(mKeyguardManager != null && !mKeyguardManager.isKeyguardSecure()) {

                pinView.setPinMessage(getString(R.string.msg_fingerprint_scure_lock_hasnt_set_up));
                return;
            }
        }

        // show pin field if fingerprint is not available
        if(!fingerprintHelper.isFingerprintAvailable()) {

            // No usable fingerprint hardware or enrolment means the dialog goes straight to PIN
            // entry.
            showPinMode();
        }
    }

    /**
     * Only stores the value; the views follow it only when updateButtons next runs, as it does in
     * onViewCreated.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public final void notifyResult(String pin) {

        // The cipher is checked only in scanner mode, and before the callback sees the result.
        if (mode == 0 && cryptoObject != null && cryptoObject.getCipher() != null)
            CryptoHelper.verifyCipher(cryptoObject.getCipher());

        if (resultCallback != null) {
            resultCallback.onResult(pin);
        }
    }
}
