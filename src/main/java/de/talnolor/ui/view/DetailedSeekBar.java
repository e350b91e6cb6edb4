/*
 * Combines a title, a SeekBar and a value label, inflated from one layout, into a vertical
 * LinearLayout, with the title taken from an XML attribute. Callers move the bar through
 * setProgress or the user does, and callers show the value through setValueText, which also writes
 * a spoken description of title plus value onto the bar.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.talnolor.android.R;

public class DetailedSeekBar extends LinearLayout {
    public TextView titleView;
    public TextView valueView;
    public SeekBar seekBar;

    public DetailedSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public DetailedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DetailedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        // Must run after initViews because it writes into titleView; without the attribute,
        // getText yields null and the title shows empty.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DetailedSeekBar, 0, 0);
        try {
            titleView.setText(a.getText(R.styleable.DetailedSeekBar_textTitle));
        } finally {
            a.recycle();
        }
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public final void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        // Views are inflated first because applyAttributes needs titleView.
        initViews();
        applyAttributes(attrs);
    }

    public final void initViews() {
        // attachToRoot true places the layout's views inside this view, so the ids below are found
        // among its descendants.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_detailed_seek_bar, this, true);
        titleView = findViewById(R.id.seek_detailedseekbar_title);
        seekBar = findViewById(R.id.seek_detailedseekbar_seekbar);
        valueView = findViewById(R.id.seek_detailedseekbar_value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Applied to each direct child as well, because View.setEnabled does not pass the state on
        // to children.
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            getChildAt(childIndex).setEnabled(enabled);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Only moves the bar; the value label changes only through setValueText.
     */
    public void setProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
        // Built from the title shown now: title "Volume" with text "5" gives "Volume 5". A later
        // setTitle does not update it.
        seekBar.setContentDescription(titleView.getText() + " " + text);
    }
}
