/*
 * Toggle button whose icon alpha switches between an active and an inactive value, both read from
 * dimension resources, each time the checked state is set.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import de.talnolor.android.R;

/**
 * A toggle button that sets the alpha (lighter/darker) of its icon depending on its checked state.
 */
public class AlphaToggleButton extends ComplexToggleButton {

    public float alphaInactive;
    public float alphaActive;

    public AlphaToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAlphas();
    }

    /**
     * getValue resolves references into a single reused TypedValue, and getFloat reads its raw
     * float, so these dimensions must be stored as floats.
     */
    public final void loadAlphas() {
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.haf_button_toggle_alpha_active, typedValue, true);
        this.alphaActive = typedValue.getFloat();
        getResources().getValue(R.dimen.haf_button_toggle_alpha_inactive, typedValue, true);
        this.alphaInactive = typedValue.getFloat();
    }

    public AlphaToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAlphas();
    }

    public AlphaToggleButton(Context context) {
        super(context);
        loadAlphas();
    }

    @Override
    public void setChecked(boolean checked) {
        // iconView is inherited from ComplexToggleButton; its alpha is updated before the
        // superclass handles the new state.
        iconView.setAlpha(checked ? alphaActive : alphaInactive);
        super.setChecked(checked);
    }
}
