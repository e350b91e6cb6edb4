/*
 * Shows a summary of chosen options as a styled label followed by the options text, inside a
 * HorizontalSwipeLayout whose swiping starts disabled. The static helpers turn an
 * OptionDescriptionProvider into that text and a matching visibility. setDescriptionText formats
 * and styles the text and keeps a plain copy for the accessibility description. XML attributes set
 * the divider, reset button, text color, line limit, label style and label text, and can remove
 * the backgrounds for display-only use.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.OptionDescriptionProvider;
import de.talnolor.utils.ViewUtils;

public class OptionDescriptionView extends HorizontalSwipeLayout {

    public TextView descriptionView;
    public View backgroundView;
    public ImageButton resetButton;
    public View clickableBackground;
    public View dividerTop;
    public View swipeBackground;

    public int descriptionLabelStyle;
    public String descriptionLabelText;
    /**
     * Plain copy of the last non-null text given to setDescriptionText, read by
     * buildContentDescription. Converting to a String drops any spans.
     */
    public String descriptionArgs;

    /**
     * Delegates with null attributes, so applyAttributes uses its defaults.
     */
    public OptionDescriptionView(Context context) {
        this(context, null);
    }

    public OptionDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before initView, so inflateLayout hides the swipe background from the start.
        swipeEnabled = false;
        initView(attrs);
    }

    public OptionDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeEnabled = false;
        initView(attrs);
    }

    /**
     * A null provider, or a null or empty text, gives the "none" string; any other text is parsed
     * as HTML.
     */
    public static CharSequence getDescriptionText(OptionDescriptionProvider optionDescriptionProvider, Resources res) {
        if (optionDescriptionProvider == null) {
            return res.getText(R.string.haf_options_none);
        } else {
            String text = optionDescriptionProvider.getOptionsDescription();
            return (text == null || text.length() == 0) ? res.getText(R.string.haf_options_none) : TalnolorTextUtils.fromHtmlNotNull(text);
        }
    }

    /**
     * Matches getDescriptionText: GONE in exactly the cases where that method falls back to the
     * "none" string.
     */
    public static int getDescriptionVisibility(OptionDescriptionProvider optionDescriptionProvider) {
        if (optionDescriptionProvider == null) {
            return View.GONE;
        }
        String text = optionDescriptionProvider.getOptionsDescription();
        return (text == null || text.length() == 0) ? View.GONE : View.VISIBLE;
    }

    /**
     * Null clears both the shown text and the accessibility description.
     */
    public void setDescriptionText(CharSequence text) {
        if (text == null) {
            setContentDescription(null);
            descriptionView.setText(null);
        } else {
            descriptionArgs = "" + text;

            // descriptionLabelText is a format string with one placeholder, which receives the
            // options text.
            SpannableString s = new SpannableString(String.format(descriptionLabelText, text));

            int start = 0;
            // When the placeholder comes last, end is the length of the label part before the
            // text. For example, "Options: %s" with "Bike" gives "Options: Bike", and 13 − 4 = 9,
            // so the span covers "Options: ". A label with nothing before the placeholder gives
            // end 0 and no span.
            int end = s.length() - text.length();

            if (end > 0) {
                s.setSpan(new TextAppearanceSpan(getContext(), descriptionLabelStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            descriptionView.setText(s);

            setContentDescription(buildContentDescription());
        }
    }

    public void setDividerTopVisibility(int visibility) {
        dividerTop.setVisibility(visibility);
    }

    public void setResetButtonVisibility(int visibility) {
        resetButton.setVisibility(visibility);
    }

    public void setResetClickListener(OnClickListener listener) {
        resetButton.setOnClickListener(listener);
    }

    /**
     * Keeps the swipe background visible exactly while swiping is enabled.
     */
    @Override
    public void setSwipeEnabled(boolean swipeEnable) {
        super.setSwipeEnabled(swipeEnable);
        ViewUtils.setVisible(swipeBackground, swipeEnable);
    }

    /**
     * Each child is touched only when it was found. The defaults are a visible reset button and
     * divider, the normal text color, and the label style and text from resources. A maxLines of 0
     * leaves the layout's own limit. The TypedArray is recycled in finally.
     */
    public final void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OptionDescriptionView, 0, 0);
        try {
            if (resetButton != null) {
                resetButton.setVisibility(a.getInteger(R.styleable.OptionDescriptionView_resetButtonVisibility, View.VISIBLE));
            }

            if (dividerTop != null) {
                dividerTop.setVisibility(a.getInteger(R.styleable.OptionDescriptionView_dividerTopVisibility, View.VISIBLE));
            }

            if (descriptionView != null) {
                int color = a.getColor(R.styleable.OptionDescriptionView_descriptionTextColor, ContextCompat.getColor(getContext(), R.color.haf_text_normal));
                descriptionView.setTextColor(color);

                int maxLines = a.getInt(R.styleable.OptionDescriptionView_descriptionMaxLines, 0);
                if (maxLines > 0) {
                    descriptionView.setMaxLines(maxLines);
                }
            }

            descriptionLabelStyle = a.getResourceId(R.styleable.OptionDescriptionView_descriptionLabelStyle, R.style.HaCon_Text_OptionDescription_Label);
            descriptionLabelText = a.getString(R.styleable.OptionDescriptionView_descriptionLabelText);
            if (descriptionLabelText == null) {
                descriptionLabelText = getContext().getString(R.string.haf_options_description);
            }

            // Display-only mode removes the backgrounds from both background views.
            boolean displayOnly = a.getBoolean(R.styleable.OptionDescriptionView_displayOnly, false);
            if (displayOnly) {
                if (clickableBackground != null) {
                    clickableBackground.setBackground(null);
                }

                if (backgroundView != null) {
                    backgroundView.setBackground(null);
                }
            }

        } finally {
            a.recycle();
        }
    }

    public final CharSequence buildContentDescription() {
        return getResources().getString(R.string.haf_descr_options, descriptionArgs);
    }

    /**
     * Inflation must come first, because applyAttributes sets properties on the inflated children.
     */
    public final void initView(AttributeSet attrs) {
        inflateLayout();
        applyAttributes(attrs);
    }

    /**
     * The swipe background's visibility follows swipeEnabled, which the constructors set to false
     * before calling initView.
     */
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_option_description, this, true);

        dividerTop = findViewById(R.id.view_options_divider_top);
        descriptionView = findViewById(R.id.text_option_description);
        resetButton = findViewById(R.id.button_option_reset);
        clickableBackground = findViewById(R.id.view_options_clickable_background);
        backgroundView = findViewById(R.id.view_options_background);
        swipeBackground = findViewById(R.id.view_swipe_background);
        ViewUtils.setVisible(swipeBackground, swipeEnabled);
    }
}
