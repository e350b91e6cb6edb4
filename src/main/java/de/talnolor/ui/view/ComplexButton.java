/*
 * A horizontal, clickable row that inflates a fixed layout with a left icon, a title, a summary
 * and a right icon, and fills them from XML attributes. Each constructor runs initView, which sets
 * orientation and gravity, inflates and looks up the children in findViews, and then applies
 * attributes. findViews must come first because applyAttributes writes into those children. Every
 * content setter then rebuilds the content description from the title (or titleDescription) and
 * the summary, and recomputes visibility, so empty text or a missing drawable hides its view.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.utils.ViewUtils;

public class ComplexButton extends LinearLayout {

    public TextView titleView;
    public TextView summaryView;
    public ImageView leftIcon;
    public ImageView rightIcon;
    /**
     * When non-null, this replaces the title text in the content description; the visible title
     * stays unchanged.
     */
    public CharSequence titleDescription;

    public ComplexButton(Context context) {
        // A null AttributeSet is passed on as is; applyAttributes does not check it and leaves
        // obtainStyledAttributes to supply the defaults.
        this(context, null);
    }

    public ComplexButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public ComplexButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr reaches only the superclass; applyAttributes reads the ComplexButton
        // attributes with no default style, so a style given here does not feed them.
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    public void applyAttributes(AttributeSet attrs) {
        // Fallback text size in pixels, used for both title and summary when haf_textSize is
        // absent.
        float textSizeDefault = getContext().getResources().getDimension(R.dimen.haf_t4);

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ComplexButton, 0, 0);
        try {
            int size;

            // -999 marks an unset attribute. The cast truncates the pixel dimension, e.g. 47.6 px
            // becomes 47. Only when the attribute is set is the left icon forced to a square of
            // that size; otherwise the layout's own size is kept.
            size = (int) ta.getDimension(R.styleable.ComplexButton_leftImageSize, -999);
            if (size != -999) {
                ViewGroup.LayoutParams params = leftIcon.getLayoutParams();
                params.height = size;
                params.width = size;
                leftIcon.setLayoutParams(params);
            }

            // A missing image attribute yields null, which clears the icon; updateVisibility at
            // the end then hides it.
            leftIcon.setImageDrawable(ta.getDrawable(R.styleable.ComplexButton_leftImage));
            rightIcon.setImageDrawable(ta.getDrawable(R.styleable.ComplexButton_rightImage));

            // title properties
            titleView.setText(ta.getText(R.styleable.ComplexButton_buttonTitle));
            // COMPLEX_UNIT_PX is used because getDimension has already converted to pixels;
            // passing the value as sp would scale it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.ComplexButton_haf_textSize, textSizeDefault));
            ColorStateList textColor;
            // Without a color attribute the title gets the fixed normal text color rather than
            // keeping whatever color the inflated layout gave it.
            if ((textColor = ta.getColorStateList(R.styleable.ComplexButton_haf_textColor)) != null) {
                titleView.setTextColor(textColor);
            } else {
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.haf_text_normal));
            }
            int textAppearanceId;
            // A resource id of 0 means the attribute is absent. The text appearance is applied
            // after size and color, as the last styling step for the title.
            if ((textAppearanceId = ta.getResourceId(R.styleable.ComplexButton_buttonTitleTextStyle, 0)) > 0) {
                ViewUtils.setTextAppearance(titleView, textAppearanceId);
            }

            // summary properties
            summaryView.setText(ta.getText(R.styleable.ComplexButton_buttonSummary));
            // The summary shares the haf_textSize attribute with the title; there is no separate
            // summary size.
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.ComplexButton_haf_textSize, textSizeDefault));
            // This reuses the textColor variable, but the summary reads its own
            // buttonSummaryTextColor attribute, not haf_textColor.
            if ((textColor = ta.getColorStateList(R.styleable.ComplexButton_buttonSummaryTextColor)) != null) {
                summaryView.setTextColor(textColor);
            } else {
                summaryView.setTextColor(ContextCompat.getColor(getContext(), R.color.haf_text_normal));
            }
            if ((textAppearanceId = ta.getResourceId(R.styleable.ComplexButton_buttonSummaryTextStyle, 0)) > 0) {
                ViewUtils.setTextAppearance(summaryView, textAppearanceId);
            }

        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws; ta must not be
            // read after this.
            ta.recycle();
        }

        // update content description
        setContentDescription(buildContentDescription());
        // This must follow the text and image setup so that visibility reflects the content just
        // applied.
        updateVisibility();
    }

    /**
     * Joins the title (or titleDescription when set) and the summary with one space. For example,
     * title "Home" and summary "Work" give "Home Work", while an empty summary gives "Home " with
     * a trailing space.
     */
    public final CharSequence buildContentDescription() {
        StringBuilder sb = new StringBuilder();
        CharSequence textDescription = titleDescription;
        if (textDescription == null) {
            textDescription = titleView.getText();
        }
        sb.append(textDescription).append(" ").append(summaryView.getText());
        return sb.toString();
    }

    public void findViews() {
        // attachToRoot true makes this LinearLayout the parent of the inflated children, so the
        // findViewById calls below search its own subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_complex_button, this, true);

        leftIcon = findViewById(R.id.image_complex_left_icon);
        titleView = findViewById(R.id.text_complex_title);
        summaryView = findViewById(R.id.text_complex_summary);
        rightIcon = findViewById(R.id.image_complex_right_icon);

    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    /**
     * Called from every constructor with attributes; setClickable lets the whole row take clicks
     * and pressed states.
     */
    public void initView(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setClickable(true);

        findViews();

        applyAttributes(attrs);
    }

    public void updateVisibility() {
        // Hidden children use GONE rather than INVISIBLE, so they take no space in the row.
        leftIcon.setVisibility(leftIcon.getDrawable() == null ? GONE : VISIBLE);
        rightIcon.setVisibility(rightIcon.getDrawable() == null ? GONE : VISIBLE);
        titleView.setVisibility( (titleView.getText() == null || titleView.getText().length() == 0) ? GONE : VISIBLE);
        summaryView.setVisibility( (summaryView.getText() == null || summaryView.getText().length() == 0) ? GONE : VISIBLE);
    }

    public void setLeftImage(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
        updateVisibility();
    }

    /**
     * 0 is treated as no resource and ignored, keeping the current image. Unlike the Drawable
     * overload, this overload cannot clear the icon.
     */
    public void setLeftImage(int imageResource) {
        if (imageResource == 0) {
            return;
        }
        leftIcon.setImageResource(imageResource);
        updateVisibility();
    }

    public void setRightImage(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        updateVisibility();
    }

    /**
     * As with the left image, 0 leaves the current right image in place.
     */
    public void setRightImage(int imageResource) {
        if (imageResource == 0) {
            return;
        }
        rightIcon.setImageResource(imageResource);
        updateVisibility();
    }

    public void setSummaryText(CharSequence text) {
        summaryView.setText(text);

        // update content description
        setContentDescription(buildContentDescription());

        updateVisibility();
    }

    /**
     * 0 is ignored, leaving the summary, the content description and the visibility as they were.
     */
    public void setSummaryText(int textRes) {
        if (textRes == 0) {
            return;
        }
        summaryView.setText(textRes);

        // update content description
        setContentDescription(buildContentDescription());

        updateVisibility();
    }

    /**
     * This only stores the value. The content description is rebuilt only on the next title or
     * summary setter or on applyAttributes, so call this before them.
     */
    public void setTitleDescription(CharSequence description) {
        titleDescription = description;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);

        // update content description
        setContentDescription(buildContentDescription());

        updateVisibility();
    }

    /**
     * 0 is ignored, so the current title text cannot be cleared through this overload.
     */
    public void setTitleText(int textRes) {
        if (textRes == 0) {
            return;
        }
        titleView.setText(textRes);

        // update content description
        setContentDescription(buildContentDescription());

        updateVisibility();
    }
}
