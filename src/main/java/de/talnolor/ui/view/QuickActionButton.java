/*
 * Represents one quick action, built in one of two layouts chosen at construction from
 * QuickactionView.textNextToIcon: a separate icon and label with dividers, or a single button with
 * its drawable above the text. The static flag must already be set when the button is created,
 * which QuickactionView does before inflating its own layout. Every setter then branches on the
 * chosen layout.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

public class QuickActionButton extends RelativeLayout {

    /**
     * Fixed for the lifetime of the instance; a later change to the static flag does not affect
     * it.
     */
    public boolean useTextRightLayout;
    public Button button;
    public ImageView icon;
    public TextView label;

    public QuickActionButton(Context context) {
        super(context);
        initLayout(null);
    }

    public QuickActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(attrs);
    }

    public QuickActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(attrs);
    }

    public final void initLayout(AttributeSet attrs) {
        // Read from the static field shared by all quick action views, not from this button's own
        // attributes.
        useTextRightLayout = QuickactionView.textNextToIcon;

        LayoutInflater.from(getContext()).inflate(
                useTextRightLayout ? R.layout.haf_button_quickaction_text_right : R.layout.haf_button_quickaction,
                this,
                true
        );

        // Only the views of the chosen layout are looked up; the others stay null, so every member
        // use checks useTextRightLayout first.
        if (useTextRightLayout) {
            icon = (ImageView) findViewById(R.id.quickaction_button_icon);
            label = (TextView) findViewById(R.id.quickaction_button_text);
        } else {
            button = (Button) findViewById(R.id.quickaction_button);
        }

        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.QuickActionButton, 0, 0
        );

        try {
            if (useTextRightLayout) {
                icon.setImageDrawable(a.getDrawable(R.styleable.QuickActionButton_imageDrawable));
                label.setText(a.getText(R.styleable.QuickActionButton_text));
            } else {
                // The drawable is placed on top of the button text.
                button.setCompoundDrawablesWithIntrinsicBounds(null, a.getDrawable(R.styleable.QuickActionButton_imageDrawable), null, null);
                button.setText(a.getText(R.styleable.QuickActionButton_text));
            }
        } finally {
            a.recycle();
        }
    }

    public void setVerticalDivider(boolean visible) {
        // Dividers exist only in the text-right layout; in the other layout these calls do
        // nothing.
        if (useTextRightLayout) {
            ViewUtils.setVisible(findViewById(R.id.quickaction_button_vertical_divider), visible);
        }
    }

    public void setHorizontalDivider(boolean visible) {
        if (useTextRightLayout) {
            ViewUtils.setVisible(findViewById(R.id.quickaction_button_horizontal_divider), visible);
        }
    }

    public void setImageDrawable(int res) {
        if (useTextRightLayout) {
            icon.setImageResource(res);
        } else {
            // A 0 for the other sides leaves them without a drawable, and res becomes the top
            // drawable.
            button.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        }
    }

    public void setText(String text) {
        if (useTextRightLayout) {
            label.setText(text);
        } else {
            button.setText(text);
        }
    }

}
