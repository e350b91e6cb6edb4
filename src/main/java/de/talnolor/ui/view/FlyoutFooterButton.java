/*
 * Builds a vertical, centred icon-and-label button from its layout, filling the image and text
 * from XML attributes. Label visibility follows the MAP_FLYOUT_FOOTER_SHOW_TEXTS config flag,
 * which defaults to true.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.ViewUtils;

/**
 * Component for the buttons on the bottom of the map flyout.
 */
public class FlyoutFooterButton extends LinearLayout {

    public AppCompatImageView iconView;
    public AppCompatTextView textView;

    public FlyoutFooterButton(Context context) {
        super(context);
        init(null);
    }

    public FlyoutFooterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FlyoutFooterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.haf_view_flyout_footer_button, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = findViewById(android.R.id.icon);
        textView = findViewById(android.R.id.text1);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlyoutFooterButton, 0, 0);
            try {
                // 0 marks a missing image attribute, in which case the icon from the layout is
                // kept.
                int src = ta.getResourceId(R.styleable.FlyoutFooterButton_image_src, 0);
                CharSequence text = ta.getText(R.styleable.FlyoutFooterButton_text_content);
                if (iconView != null && src != 0) iconView.setImageResource(src);
                ViewUtils.setText(textView, text);
            } finally {
                ta.recycle();
            }
        }
        // Applied after the attributes, so the config flag can hide a label set in XML; it runs
        // for views built from code as well.
        ViewUtils.setVisible(textView, MainConfig.getInstance().getBoolean("MAP_FLYOUT_FOOTER_SHOW_TEXTS", true));
    }

    public void setText(CharSequence text) {
        ViewUtils.setText(textView, text);
    }
}
