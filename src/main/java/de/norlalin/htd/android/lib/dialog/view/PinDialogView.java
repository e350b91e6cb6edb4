/*
 * Collects a PIN, or an old PIN plus a new PIN and its confirmation, in a view inflated from
 * R.layout.view_pin_dialog. createView binds the input fields and the checkbox, then reads the
 * pin_dialog_type attribute and passes it to setType, which picks the hint and shows or hides the
 * new-PIN fields. Callers run validate before reading getPin, getNewPin and isStorePin. validate
 * decides which checks apply from the visibility that setType left on the layouts.
 */
package de.norlalin.htd.android.lib.dialog.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;
import unnamed.LinkTextUtils;
import unnamed.StringUtils2;

public class PinDialogView extends InflatedFrameLayout {

    private EditText pinInput;
    private TextInputLayout pinInputLayout;
    private EditText newPinInput;
    private TextInputLayout newPinLayout;
    private EditText confirmPinInput;
    private TextInputLayout confirmPinLayout;
    private CheckBox storePinCheckBox;

    public PinDialogView(@NonNull Context context) {
        super(context);
    }

    public PinDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void createView(View view, @Nullable AttributeSet attrs) {
        pinInput = view.findViewById(R.id.input_pin_dialog);
        pinInputLayout = view.findViewById(R.id.input_pin_dialog_layout);
        newPinInput = view.findViewById(R.id.input_new_pin);
        newPinLayout = view.findViewById(R.id.input_new_pin_layout);
        confirmPinInput = view.findViewById(R.id.input_confirm_new_pin);
        confirmPinLayout = view.findViewById(R.id.input_confirm_new_pin_layout);
        storePinCheckBox = view.findViewById(R.id.store_pin);

        // With no pin_dialog_type given, the type is 0, so the view starts as a single PIN entry.
        // setType can still be called later to switch it.
        int type = readDialogType(attrs);
        setType(type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_pin_dialog;
    }

    public void hideStorePin() {
        storePinCheckBox.setVisibility(GONE);
    }

    /**
     * Type 0 hides the new and confirm layouts, so validate skips their checks. Type 1 shows them
     * and relabels the first field as the old PIN. Any other value leaves the hint and visibility
     * as they were.
     */
    public void setType(int type) {

        switch (type) {
            case 0:
                pinInputLayout.setHint(getContext().getString(R.string.lbl_PIN));
                newPinLayout.setVisibility(GONE);
                confirmPinLayout.setVisibility(GONE);
                break;
            case 1:
                pinInputLayout.setHint(getContext().getString(R.string.lbl_AltePIN));
                newPinLayout.setVisibility(VISIBLE);
                confirmPinLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public String getPin() {
        // Before createView has bound the field, this returns an empty string instead of reading
        // it.
        return pinInput == null ? "" : pinInput.getText().toString();
    }

    public String getNewPin() {
        return newPinInput == null ? "" : newPinInput.getText().toString();
    }

    public boolean isStorePin() {
        return storePinCheckBox.isChecked();
    }

    /**
     * All three checks always run so every field shows its error at once. Errors are set here,
     * and cleared for fields that pass.
     */
    public boolean validate() {

        boolean isPinValid;
        boolean isPinLongEnough;
        boolean areNewPinsEqual;

        String pinError = getPinError(pinInput);
        isPinValid = StringUtils2.isEmpty(pinError);

        if (!isPinValid) {
            pinInputLayout.setError(pinError);
        } else {
            pinInputLayout.setError(null);
        }

        String newPinError = getPinError(newPinInput);
        isPinLongEnough = StringUtils2.isEmpty(newPinError);

        // A hidden new-PIN field counts as passing, so in type 0 its error is cleared rather than
        // shown.
        isPinLongEnough = isPinLongEnough || newPinLayout.getVisibility() == GONE;

        if (!isPinLongEnough) {
            newPinLayout.setError(newPinError);
        } else {
            newPinLayout.setError(null);
        }

        // Compares the full texts. For example, new 1234 and confirm 1243 differ, so the confirm
        // layout shows R.string.msg_NeuePINsUngleich.
        areNewPinsEqual = LinkTextUtils.textOrEmpty(newPinInput).equals(LinkTextUtils.textOrEmpty(confirmPinInput));

        areNewPinsEqual = areNewPinsEqual || confirmPinLayout.getVisibility() == GONE;

        if (!areNewPinsEqual) {
            confirmPinLayout.setError(getContext().getString(R.string.msg_NeuePINsUngleich));
        } else {
            confirmPinLayout.setError(null);
        }

        return isPinValid && isPinLongEnough && areNewPinsEqual;
    }

    /**
     * Returns the R.string.lbl_pin_eingeben message when there is no text and the
     * R.string.msg_PINzuKurz message for fewer than four characters. Otherwise it returns an empty
     * string, which validate treats as passing through StringUtils2.isEmpty. For example, 123 is
     * too short and 1234 passes.
     */
    private String getPinError(EditText pinInput) {

        Context c = getContext();

        if (StringUtils2.isEmpty(LinkTextUtils.textOrEmpty(pinInput))) {
            return c.getString(R.string.lbl_pin_eingeben);
        } else if (!isPinLongEnough(pinInput)) {
            return c.getString(R.string.msg_PINzuKurz);
        }
        return "";
    }

    private boolean isPinLongEnough(EditText pinInput) {
        return LinkTextUtils.textOrEmpty(pinInput).length() >= 4;
    }

    /**
     * Recycling in finally releases the TypedArray even if reading fails. getInt falls back to 0
     * when the attribute is absent.
     */
    private int readDialogType(@Nullable AttributeSet attrs) {
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PinDialog, 0, 0);
        try {
            return array.getInt(R.styleable.PinDialog_pin_dialog_type, 0);
        } finally {
            array.recycle();
        }
    }
}
