package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

/**
 * A {@code SwitchButtonView} is a horizontal {@link android.view.ViewGroup} consisting of a clickable TextView and a
 * SwitchCompat. The main purpose of this implementation is the process of enable / disable
 * the SwitchButtonView when the SwitchCompat is enabled / disabled. This is by default but can be
 * changed by calling
 * {@link #setDisableButtonWithSwitch(boolean)} .
 * Setting a {@link OnCheckedChangeListener} is available by calling
 * {@link #setSwitchCheckedChangedListener(OnCheckedChangeListener)}.
 * To get more information about the default
 * behaviour have a look at
 * {@link #onCheckedChanged(CompoundButton, boolean)}
 */
public class SwitchButtonView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * The actual TextView associated with this button
     */
    private TextView text;
    /**
     * Whether the enabled state of the SwitchButtonView follows the
     * enabled state of the SwitchCompat
     */
    private boolean disableButtonWithSwitch;

    private SwitchCompat switchView;

    /**
     * One-shot flag, set just before a change made in code so that the next onCheckedChanged skips
     * the external listener. onCheckedChanged clears it every time. It must only be set when a
     * callback will follow, or it would swallow the next user toggle.
     */
    private boolean ignoreCheckedCallback = false;

    private CompoundButton.OnCheckedChangeListener switchCheckedChangedListener;

    public SwitchButtonView(Context context) {
        super(context);
        initView(context, null);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * fetches the attributes and initialises the view
     *
     * @param context the Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);
        this.setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.haf_view_switch_button, this, true);
        this.text = (TextView) findViewById(de.talnolor.common.R.id.switchbutton_text);
        this.switchView = (SwitchCompat) findViewById(de.talnolor.common.R.id.switchbutton_switch);
        // The listener is attached before the XML state is applied, so an XML checked value
        // already reaches onCheckedChanged. At that point disableButtonWithSwitch is still false,
        // because applyAttributes reads it after setting the checked state.
        this.switchView.setOnCheckedChangeListener(this);
        applyAttributes(attrs);
        // The direct call applies the enabled state for the initial checked value now that
        // disableButtonWithSwitch is known. It also clears the flag, which stays set when the XML
        // value matched the current state and no callback fired.
        this.ignoreCheckedCallback = true;
        this.onCheckedChanged(this.switchView, this.switchView.isChecked());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * retrieves and applies the attributes set via XML
     *
     * @param attrs the Attributes
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchButtonView, 0,
                0);
        try {
            this.text.setText(typedArray.getText(R.styleable
                    .SwitchButtonView_text));
            this.ignoreCheckedCallback = true;
            this.switchView.setChecked(
                    typedArray.getBoolean(R.styleable
                            .SwitchButtonView_is_checked,
                            false));
            // Defaults to true, so by default an unchecked switch disables the view.
            this.disableButtonWithSwitch = typedArray.getBoolean(R.styleable
                    .SwitchButtonView_disableButtonWithSwitch, true);
        } finally {
            // Inside finally so the TypedArray is returned even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    /**
     * sets the text of the underlying TextView
     *
     * @param text the text of the underlying TextView
     */
    public void setText(CharSequence text) {
        this.text.setText(text);
    }

    /**
     * returns the text of the underlying TextView
     *
     * @return the text of the underlying TextView
     */
    public CharSequence getText() {
        return this.text.getText();
    }

    /**
     * changes the checked-state of the underlying SwitchCompat
     *
     * @param checked whether the switch is on or off
     */
    public void setChecked(boolean checked) {
        // SwitchCompat reports only real changes. Without this return the flag below would stay
        // set and hide the next user toggle from the listener.
        if (checked == isChecked()) {
            return;
        }
        this.ignoreCheckedCallback = true;
        this.switchView.setChecked(checked);
    }

    /**
     * returns the checked-state of the underlying SwitchCompat
     *
     * @return whether the switch is on or off
     */
    public boolean isChecked() {
        return this.switchView.isChecked();
    }

    /**
     * the callback that is invoked, when the SwitchCompat has changed
     * its checked-state
     *
     * @param buttonView the CompoundButton itself (the SwitchCompat)
     * @param isChecked  the state the CompoundButton (the SwitchCompat) is now in
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // setEnabled on this layout does not reach its children. The switch therefore stays usable
        // and can turn the view back on.
        if (this.disableButtonWithSwitch) {
            this.setEnabled(isChecked);
            this.text.setEnabled(isChecked());
        }
        if (!this.ignoreCheckedCallback && this.switchCheckedChangedListener != null) {
            this.switchCheckedChangedListener.onCheckedChanged(buttonView, isChecked);
        }
        // Cleared after every callback, so the suppression covers exactly one change.
        this.ignoreCheckedCallback = false;
    }

    /**
     * Sets a {@link OnCheckedChangeListener} to be fired when the SwitchCompat changes checked-state
     *
     * @param switchCheckedChangedListener the OnCheckedChangeListener that will be fired
     */
    public void setSwitchCheckedChangedListener(CompoundButton
                                                        .OnCheckedChangeListener switchCheckedChangedListener) {
        this.switchCheckedChangedListener = switchCheckedChangedListener;
    }

    public void setSwitchClickListener(View.OnClickListener listener) {
        if (switchView != null) {
            switchView.setOnClickListener(listener);
        }
    }

    /**
     * checks, whether the SwitchButtonView process of enable / disable is enabled
     * see {@link #onCheckedChanged(CompoundButton, boolean)}
     *
     * @return whether the process of enable / disable is enabled
     */
    public boolean isDisableButtonWithSwitch() {
        return disableButtonWithSwitch;
    }

    /**
     * enables / disables the process of enable / disable
     * see {@link #onCheckedChanged(CompoundButton, boolean)}
     *
     * @param disableButtonWithSwitch whether or not the process of enable / disable should be enabled
     */
    public void setDisableButtonWithSwitch(boolean disableButtonWithSwitch) {
        this.disableButtonWithSwitch = disableButtonWithSwitch;
    }

    /**
     * Changes only the switch, independent of the coupling to the checked state.
     */
    public void setSwitchEnabled(boolean restricted) {
        switchView.setEnabled(restricted);
    }
}
