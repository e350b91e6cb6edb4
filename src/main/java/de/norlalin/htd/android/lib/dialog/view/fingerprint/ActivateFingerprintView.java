/*
 * Lets the user switch fingerprint use on or off, with an embedded PIN field and an optional
 * "don't show again" box. The PIN field is visible only when a PIN is required and the switch is
 * on. Two paths keep this rule: the switch listener and setPinIsRequired, which share the
 * pinRequired flag. validatePin passes whenever the PIN field is hidden and otherwise defers to
 * the embedded PinDialogView.
 */
package de.norlalin.htd.android.lib.dialog.view.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dialog.view.pin.PinDialogView;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import unnamed.InputValidator;

public final class ActivateFingerprintView extends InflatedFrameLayout {

    public PinDialogView pinView;

    public SwitchCompat useFingerprintSwitch;

    public AppCompatCheckBox dontShowAgainCheck;

    public boolean pinRequired;

    public ActivateFingerprintView(final Context context) {
        super(context);
    }

    public ActivateFingerprintView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivateFingerprintView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createView(final View view, final AttributeSet attrs) {
        pinView = (PinDialogView) view.findViewById(R.id.pin_input_fingerprint_auth);
        // The embedded PIN view never offers to store the PIN here.
        pinView.hideStorePin();

        useFingerprintSwitch = (SwitchCompat) view.findViewById(R.id.use_fingerprint);
        useFingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Uses the pinRequired value stored by setPinIsRequired, so turning the switch on
                // before that call keeps the PIN field hidden.
                pinView.setVisibility(pinRequired && isChecked ? View.VISIBLE : View.GONE);
            }

        });

        dontShowAgainCheck = (AppCompatCheckBox) view.findViewById(R.id.activate_fingerprint_view_dont_show_further);
    }

    public Boolean getDontShowFurther() {
        // Returns null when the box is hidden, so callers can tell "not asked" apart from an
        // unchecked false.
        return dontShowAgainCheck.getVisibility() == View.GONE ? null : Boolean.valueOf(dontShowAgainCheck.isChecked());
    }

    public boolean isUseFingerprint() {
        return useFingerprintSwitch.isChecked();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_activate_fingerprint;
    }

    public String getPin() {
        return pinView.getPin();
    }

    public void setFingerprintConfirmType(final int which) {
        // Type 0 shows the box and type 1 hides it; any other value leaves its visibility as it
        // was.
        if (which == 0) {
            dontShowAgainCheck.setVisibility(View.VISIBLE);
        } else if (which == 1) {
            dontShowAgainCheck.setVisibility(View.GONE);
        }
    }

    public void setPinIsRequired(final boolean pinIsRequired) {
        pinRequired = pinIsRequired;
        // Applies the same rule as the switch listener, so the PIN field is correct whichever of
        // the two changes last.
        pinView.setVisibility(useFingerprintSwitch.isChecked() && pinIsRequired ? View.VISIBLE : View.GONE);
    }

    public void setPinMessage(final int messageResId) {
        pinView.setPinError(messageResId);
    }

    public void setUserWantUseFingerprint(final boolean userWantUseFingerprint) {
        useFingerprintSwitch.setChecked(userWantUseFingerprint);
    }

    public boolean validatePin(final InputValidator inputValidator) {
        // A hidden PIN field counts as valid without checking its text; a visible one runs
        // PinDialogView.validate, which sets the field errors.
        final boolean skipPin = pinView.getVisibility() == View.GONE;
        return skipPin || pinView.validate(inputValidator);
    }

}
