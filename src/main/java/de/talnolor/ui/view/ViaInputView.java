/*
 * Builds one row for a via entry: a title, an input field and a delete button, inflated from a
 * layout into this horizontal LinearLayout. Construction sets orientation, minimum height and
 * gravity, inflates the children, and then fills the title and hint from XML attributes or from
 * default strings. Callers read and write the input text and attach click listeners through the
 * methods below.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class ViaInputView extends LinearLayout {

    public TextView inputView;
    public TextView titleView;
    public ImageButton deleteButton;

    public String titleText;
    public String inputHint;

    public ViaInputView(Context context) {
        this(context, null);
    }

    public ViaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViaInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // A minimum height that is already set is kept; only 0 is replaced by the option item
        // height.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_options_item_height));
        }
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The children must be inflated before applyAttributes, because it writes the title and
        // hint into them.
        inflateViews();
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ViaInputView, 0, 0);

        try {
            titleText = typedArray.getString(R.styleable.ViaInputView_textTitle);
            // Without a title in XML, the default string is shown.
            if (titleText == null) {
                titleText = getContext().getString(R.string.haf_via_title);
            }
            titleView.setText(titleText);
            // The hint follows the same rule as the title: the XML value if present, the default
            // string otherwise.
            inputHint = typedArray.getString(R.styleable.ViaInputView_inputHint);
            if (inputHint == null) {
                inputHint = getContext().getString(R.string.haf_hint_via_input);
            }
            inputView.setHint(inputHint);
        } finally {
            typedArray.recycle();
        }
    }

    public final void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_input_via, this, true);
        titleView = findViewById(R.id.text_via_title);
        inputView = findViewById(R.id.input_via);
        deleteButton = findViewById(R.id.button_via_delete);
    }

    public CharSequence getInputText() {
        return inputView.getText();
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setDeleteListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setDeleteVisibility(int visibility) {
        deleteButton.setVisibility(visibility);
        // The description names the current input text; when the button is hidden or the text is
        // empty, the description set earlier stays unchanged.
        if (visibility == View.VISIBLE && getInputText().length() > 0) {
            deleteButton.setContentDescription(getContext().getResources().getString(R.string.haf_descr_via_delete, getInputText()));
        }
    }

    public void setInputText(String inputText) {
        this.inputView.setText(inputText);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks go to the input field instead of the row itself, and the delete button keeps its
        // own listener.
        inputView.setOnClickListener(l);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }
}
