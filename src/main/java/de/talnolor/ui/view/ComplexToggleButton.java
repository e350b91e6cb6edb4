/*
 * Inflates a title TextView and an icon ImageView into a LinearLayout and keeps a checked state
 * that is stored as the View's selected flag. Every constructor calls applyAttributes, which
 * inflates the layout and then, only when XML attributes exist, sizes, spaces and styles the icon
 * and title. setChecked, setSelected and toggle all go through setCheckedState, which mirrors the
 * state on the title, notifies the listener and finally updates the selected flag that isChecked
 * reads. A click toggles the state before the normal click handling runs.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

/**
 * Checkable layout with a text and an icon, offering default text appearance and icon attributes.
 */
public class ComplexToggleButton extends LinearLayout implements Checkable {

    /**
     * Holds at most one listener, and a later setOnCheckedChangeListener replaces it. It is called
     * on every state set, even when the value does not change.
     */
    public OnCheckedChangeListener listener;
    public TextView titleView;
    public ImageView iconView;

    public ComplexToggleButton(Context context) {
        super(context);
        // Without attributes only the layout is inflated, so icon size, margins, padding and text
        // appearance stay as the layout defines them.
        applyAttributes(null);
    }

    public ComplexToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ComplexToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.haf_view_complex_toggle_button, this);
        // The children are found through the framework ids text1 and icon. Either lookup may
        // return null, which is why the code checks for null throughout.
        titleView = findViewById(android.R.id.text1);
        iconView = findViewById(android.R.id.icon);
        if (attrs == null) return;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ComplexToggleButton, 0, 0);
        try {
            // Default icon size in whole pixels, used for both width and height when image_width
            // or image_height is absent.
            int defaultSize = getContext().getResources().getDimensionPixelOffset(R.dimen.haf_button_toggle_icon_size);

            int iconWidth = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_width, defaultSize);
            int iconHeight = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_height, defaultSize);

            int iconMarginStart = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginStart, 0);
            int iconMarginEnd = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginEnd, 0);
            int iconMarginTop = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginTop, 0);
            int iconMarginBottom = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginBottom, 0);

            // image_padding is the shared default, and each side-specific padding overrides it for
            // that side only. For example, padding 8 with paddingTop 2 gives 8, 2, 8, 8 for start,
            // top, end and bottom.
            int iconAllPadding = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_padding, 0);
            int iconPaddingStart = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingStart, iconAllPadding);
            int iconPaddingEnd = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingEnd, iconAllPadding);
            int iconPaddingTop = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingTop, iconAllPadding);
            int iconPaddingBottom = ta.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingBottom, iconAllPadding);

            int iconBackground = ta.getResourceId(R.styleable.ComplexToggleButton_image_background, 0);

            // Falls back to the widget's own text style, so a text appearance is applied to the
            // title even when no attribute is given.
            int textAppearance = ta.getResourceId(R.styleable.ComplexToggleButton_text_appearance, R.style.HaCon_Widget_ComplexToggle_Text);

            boolean textSingleLine = ta.getBoolean(R.styleable.ComplexToggleButton_text_singleLine, false);

            if (iconView != null) {
                // LayoutParams here resolves to LinearLayout.LayoutParams, so the icon must sit
                // directly in a LinearLayout or this cast throws.
                LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
                layoutParams.height = iconHeight;
                layoutParams.width = iconWidth;

                // setMargins and setPadding take left and right, not start and end, so in
                // right-to-left layouts the start and end values are swapped by hand. For example,
                // marginStart 4 ends up on the right.
                if (AppUtils.isRtl(getContext())) {
                    layoutParams.setMargins(iconMarginEnd, iconMarginTop, iconMarginStart, iconMarginBottom);
                    iconView.setPadding(iconPaddingEnd, iconPaddingTop, iconPaddingStart, iconPaddingBottom);
                } else {
                    layoutParams.setMargins(iconMarginStart, iconMarginTop, iconMarginEnd, iconMarginBottom);
                    iconView.setPadding(iconPaddingStart, iconPaddingTop, iconPaddingEnd, iconPaddingBottom);
                }
                iconView.setLayoutParams(layoutParams);

                // 0 means no background attribute was given, so the layout's own background stays.
                if (iconBackground != 0) {
                    iconView.setBackgroundResource(iconBackground);
                }
            }

            if (titleView != null) {
                ViewUtils.setTextAppearance(titleView, textAppearance);
                // In single-line mode the overflow is cut with an ellipsis at the end instead of
                // wrapping.
                if (textSingleLine) {
                    titleView.setSingleLine();
                    titleView.setMaxLines(1);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * Order matters here: the title's selected state changes first, then the listener runs, and
     * then the View's selected flag is set. A listener that calls isChecked therefore still sees
     * the old value. super.setSelected is called directly because the overridden setSelected leads
     * back here.
     */
    public final void setCheckedState(boolean checked) {
        if (titleView != null) titleView.setSelected(checked);
        if (listener != null) listener.onCheckedChanged(this, checked);
        super.setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        // The checked state has no field of its own; it is the selected flag set in
        // setCheckedState.
        return isSelected();
    }

    @Override
    public boolean performClick() {
        // The state is toggled before super.performClick, so click listeners see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedState(checked);
    }

    public void setImageDrawable(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
            // Setting any image, even null, makes the icon visible, and no method in this class
            // hides it again.
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setImageResource(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        setCheckedState(selected);
    }

    public void setText(int resId) {
        if (titleView != null) {
            // An id of 0 clears the text but leaves visibility unchanged; a non-zero id loads the
            // text and shows the title.
            titleView.setText(resId != 0 ? getContext().getText(resId) : null);
            if (resId != 0) titleView.setVisibility(VISIBLE);
        }
    }

    public void setText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
            // Null or empty text is set but does not hide the title; only non-empty text makes it
            // visible.
            if (!TextUtils.isEmpty(text)) titleView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the listener fires.
        setChecked(!isChecked());
    }

    public interface OnCheckedChangeListener {

        /**
         * Receives this view and the state just set, before the view's own selected flag changes.
         */
        void onCheckedChanged(ComplexToggleButton view, boolean isChecked);
    }
}
