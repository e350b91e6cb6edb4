/*
 * Editable text row. Label, variable, Type, Preset and MaxLength come through setStringValue, and
 * getView inflates an input layout configured from them. The field starts with getTextValue, which
 * falls back to the preset and then to an empty string, and a watcher writes each later edit back
 * through setTextValue. Subclasses can make the field read-only by overriding isEditTextClickable,
 * and handleClick moves focus into the field.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;

public class TextInputDialogScreenItem extends DialogScreenItem {

    protected final Context context;
    private String label;
    private String variable;
    private String type;
    /**
     * Holds the field from the latest getView call; handleClick uses it, and it stays null before
     * the first call.
     */
    protected TextView textviewEdit;
    protected String preset;
    private String maxLength;

    public TextInputDialogScreenItem(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.haf_fasttrack_dialogscreenitem_inputitem, null,
                false);

        TextView labelView = (TextView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_label);
        if (labelView != null) {
            if (!TextUtils.isEmpty(label)) {
                labelView.setText(label);
            }
            else{
                labelView.setVisibility(View.GONE);
            }
        }
        textviewEdit = (TextView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_edittext);
        if (textviewEdit != null) {
            // An empty result, meaning no stored value and no preset, leaves the layout's text
            // untouched.
            String value = getTextValue() != null ? getTextValue().toString() : null ;
            if (!TextUtils.isEmpty(value)) {
                textviewEdit.setText(value);
            }
            if (!TextUtils.isEmpty(maxLength)) {
                int max = 0;
                // A non-numeric MaxLength such as "abc" is swallowed and leaves max at 0, so no
                // limit is set; "12" gives a 12-character LengthFilter.
                try {
                    max = Integer.parseInt(maxLength);
                }
                catch (Exception x) {}
                if (max > 0) {
                    // Replaces any filters the layout declared with this single length filter.
                    textviewEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
                }
            }
            // "number" selects the first input type, "password" a text password input without
            // suggestions. Any other type uses the second.
            int inputType = "number".equals(type) ? 65538 : 65537;
            // Checked after the number/text choice, so it overrides that choice.
            if ("password".equals(type)) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            textviewEdit.setInputType(inputType);
            if ("password".equals(type)) {
                // The transformation masks the characters on screen, on top of the password input
                // type.
                textviewEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if (!isEditTextClickable()) {
                // Clearing focusability, movement method and key listener together stops the field
                // from taking keyboard input.
                textviewEdit.setClickable(false);
                textviewEdit.setFocusable(false);
                textviewEdit.setFocusableInTouchMode(false);
                textviewEdit.setMovementMethod(null);
                textviewEdit.setKeyListener(null);
            }
            // Added after the initial setText, so showing the preset does not store it; the preset
            // stays a fallback until the user edits the field.
            textviewEdit.addTextChangedListener(new EditTextWatcher());
        }
        return view;
    }

    @Override
    public String getStringValue(DialogScreenItem.Attribute attribute) {
        if (attribute == DialogScreenItem.Attribute.Variable) {
            return variable;
        }
        return null;
    }

    @Override
    public void setStringValue(DialogScreenItem.Attribute attribute, String value) {
        if (attribute == DialogScreenItem.Attribute.Label) {
            label = value;
        } else
        if (attribute == DialogScreenItem.Attribute.Variable) {
            variable = value;
        } else
        if (attribute == DialogScreenItem.Attribute.Type) {
            type = value;
        }
        else
        if (attribute == Attribute.Preset) {
            preset = value;
        }
        else
        if (attribute == Attribute.MaxLength) {
            maxLength = value;
        }
    }

    @Override
    public String getTextValue() {
        String value = super.getTextValue();
        // Only a null stored value falls back. An empty string the user left is returned as is:
        // with preset "X" and a cleared field, the result is "".
        if (value == null && !TextUtils.isEmpty(preset)) {
            value = preset;
        }
        return value != null ? value : "";
    }

    @Override
    public boolean handleClick() {
        if (textviewEdit != null) {
            textviewEdit.requestFocus();
        }
        return true;
    }

    protected boolean isEditTextClickable() {
        return true;
    }

    class EditTextWatcher implements TextWatcher {
        private EditTextWatcher() {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s != null ? s.toString() : "";
            // Keeps the base text value in step with what the user typed, so getTextValue reflects
            // edits without reading the view.
            setTextValue(value);
        }
    }
}
