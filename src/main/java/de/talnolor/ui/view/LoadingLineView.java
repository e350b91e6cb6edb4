/*
 * Placeholder row shown while a line is loading. Every constructor inflates a loading layout into
 * this grid, keeps its PerlView for callers through getPerlView, and then applies the clickable
 * attribute.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Layout to show a line while loading
 */
public class LoadingLineView extends GridLayout {

    public PerlView perlView;

    public LoadingLineView(Context context) {
        this(context, null, 0);
    }

    public LoadingLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        applyAttributes(attrs);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_loading, this, true);
        perlView = findViewById(R.id.perl);
    }

    public final void applyAttributes(AttributeSet attrs) {
        // Reads only android:clickable and defaults to true, so the view takes taps unless the
        // layout sets it to false. The array is recycled even if reading fails.
        final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable}, 0, 0);
        try {
            setClickable(attributes.getBoolean(0, true));
        } finally {
            attributes.recycle();
        }
    }

    public PerlView getPerlView() {
        return perlView;
    }
}
