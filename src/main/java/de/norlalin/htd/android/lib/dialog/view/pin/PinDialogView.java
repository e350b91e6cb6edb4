/*
 * PIN entry view with two modes, read from the pin_dialog_type XML attribute: type 0 checks one
 * PIN, and type 1 asks for the old PIN plus a new PIN and its confirmation. createView binds the
 * fields, focuses the PIN input and posts the keyboard request 500 ms later. The input method
 * manager used by that request is fetched in onAttachedToWindow. validate checks each visible
 * field and places messages on the matching TextInputLayouts; hidden fields count as valid.
 */
package de.norlalin.htd.android.lib.dialog.view.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import unnamed.InputValidator;
import unnamed.StringUtils2;
import unnamed.LinkTextUtils;

public class PinDialogView extends InflatedFrameLayout {

    public TextView message;

    public EditText pinInput;

    public TextInputLayout pinLayout;

    public EditText newPinInput;

    public TextInputLayout newPinLayout;

    public EditText confirmPinInput;

    public TextInputLayout confirmPinLayout;

    public CheckBox storePin;

    /**
     * Null until onAttachedToWindow runs; showKeyboardRunnable reads it when it fires.
     */
    public InputMethodManager inputMethodManager;

    public final Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            inputMethodManager.showSoftInput(pinInput, 0);
        }
    };

    public PinDialogView(final Context context) {
        super(context);
    }

    public PinDialogView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PinDialogView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createView(final View view, final AttributeSet attrs) {
        message = (TextView) view.findViewById(R.id.pin_message);
        pinInput = (EditText) view.findViewById(R.id.input_pin_dialog);
        pinInput.requestFocus();
        // The 500 ms delay gives onAttachedToWindow time to set inputMethodManager before the
        // runnable uses it.
        pinInput.postDelayed(showKeyboardRunnable, 500L);
        pinLayout = (TextInputLayout) view.findViewById(R.id.input_pin_dialog_layout);
        newPinInput = (EditText) view.findViewById(R.id.input_new_pin);
        newPinLayout = (TextInputLayout) view.findViewById(R.id.input_new_pin_layout);
        confirmPinInput = (EditText) view.findViewById(R.id.input_confirm_new_pin);
        confirmPinLayout = (TextInputLayout) view.findViewById(R.id.input_confirm_new_pin_layout);
        storePin = (CheckBox) view.findViewById(R.id.store_pin);

        // Without the attribute the type is 0, so the new and confirm fields are hidden.
        final int typeCode = getPinDialogType(attrs);
        setType(typeCode);
    }

    public void hideStorePin() {
        storePin.setVisibility(View.GONE);
    }

    public boolean isStorePinChecked() {
        return storePin.isChecked();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_pin_dialog;
    }

    public String getNewPin() {
        // Returns an empty string instead of failing when the field was never bound.
        return newPinInput == null ? "" : newPinInput.getText().toString();
    }

    public String getPin() {
        return pinInput == null ? "" : pinInput.getText().toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setPinError(final int erorMessageRes) {
        pinLayout.setError(getContext().getString(erorMessageRes));
    }

    public void setPinMessage(final CharSequence message) {
        this.message.setText(message);
        // A null or empty message hides the message view instead of leaving an empty gap.
        this.message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    // 0: check the PIN, 1: change the PIN
    public void setType(final int pinDialogType) {
        // Types other than 0 and 1 leave the hint and the field visibility as the layout defines
        // them.
        switch (pinDialogType) {
            case 0:
                pinLayout.setHint(getContext().getString(R.string.lbl_PIN));
                newPinLayout.setVisibility(View.GONE);
                confirmPinLayout.setVisibility(View.GONE);
                break;
            case 1:
                pinLayout.setHint(getContext().getString(R.string.lbl_AltePIN));
                newPinLayout.setVisibility(View.VISIBLE);
                confirmPinLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * All three checks always run, so every invalid field shows its error at once, and a field
     * that passes loses its earlier error. The old PIN uses the existing-PIN length rule, and the
     * new PIN uses the 4 to 8 rule.
     */
    public boolean validate(final InputValidator inputPinValidator) {
        // The old or current PIN is checked with the existing-PIN length rule, which has no upper
        // limit.
        final String validateOldResult = validatePinInput(inputPinValidator, pinInput, Boolean.FALSE);
        final boolean validatedOld = StringUtils2.isEmpty(validateOldResult);

        if (!validatedOld) {
            pinLayout.setError(validateOldResult);
        } else {
            pinLayout.setError(null);
        }

        final String validateNewResult = validatePinInput(inputPinValidator, newPinInput, Boolean.TRUE);
        // In type 0 the new-PIN field is hidden, so its empty-text error is ignored and it counts
        // as valid.
        final boolean validatedNew = StringUtils2.isEmpty(validateNewResult)
                || newPinLayout.getVisibility() == View.GONE;

        if (!validatedNew) {
            newPinLayout.setError(validateNewResult);
        } else {
            newPinLayout.setError(null);
        }

        // Compares the plain texts, so two empty fields match; a hidden confirmation field always
        // passes.
        final boolean validatedNewConfirm = LinkTextUtils.textOrEmpty(newPinInput).equals(LinkTextUtils.textOrEmpty(confirmPinInput))
                || confirmPinLayout.getVisibility() == View.GONE;

        if (!validatedNewConfirm) {
            confirmPinLayout.setError(getContext().getString(R.string.msg_NeuePINsUngleich));
        } else {
            confirmPinLayout.setError(null);
        }

        return validatedOld && validatedNew && validatedNewConfirm;
    }

    /**
     * Returns an empty string when the input is valid, or else the first message that fails, in
     * the order empty, length, then the validator. For "12" the too-short message is returned and
     * the validator never runs.
     */
    public final String validatePinInput(final InputValidator inputPinValidator, final EditText inputView, final Boolean isNew) {
        final Context context = getContext();

        if (StringUtils2.isEmpty(LinkTextUtils.textOrEmpty(inputView))) {
            return context.getString(R.string.lbl_pin_eingeben);
        }

        if (!isPinLengthValid(inputView, isNew)) {
            return context.getString(R.string.msg_PINzuKurz);
        }

        if (!inputPinValidator.validate(LinkTextUtils.textOrEmpty(inputView))) {
            return context.getString(R.string.err_pin_ungueltig);
        }

        return "";
    }

    public final boolean isPinLengthValid(final EditText inputView, final Boolean isNew) {
        // A new PIN must have 4 to 8 characters inclusive, while an old one only needs at least 4.
        // A 9-character entry fails as new but passes the length check as old.
        if (isNew) {
            return !(LinkTextUtils.textOrEmpty(inputView).length() < 4
                    || LinkTextUtils.textOrEmpty(inputView).length() > 8);
        } else {
            return LinkTextUtils.textOrEmpty(inputView).length() >= 4;
        }
    }

    public final int getPinDialogType(final AttributeSet attrs) {
        final Context context = getContext();
        // The attributes come from the view's XML, with no default style attribute and no default
        // style resource.
        final TypedArray attrsArr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PinDialog, 0, 0);

        try {
            return attrsArr.getInt(R.styleable.PinDialog_pin_dialog_type, 0);
        } finally {
            // Recycling in finally hands the TypedArray back even when the read throws.
            attrsArr.recycle();
        }
    }

}
