/*
 * A RecyclerView that lays out its items in a grid whose column count comes from an integer
 * resource, with gaps set by a grid spacing decoration. Every constructor runs initLayout, which
 * reads the item spacing from XML before it builds the layout manager and the decoration, because
 * the decoration needs that spacing.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import de.talnolor.android.R;
import de.talnolor.utils.RecyclerViewDecorations;

public class ConnectionGroupToggleLayout extends RecyclerView {

    private int itemSpacing;

    public ConnectionGroupToggleLayout(Context context) {
        super(context);
        initLayout(null);
    }

    public ConnectionGroupToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
    }

    public ConnectionGroupToggleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(attrs);
    }

    private void initLayout(AttributeSet attrs) {
        readAttributes(attrs);

        final int columnCount = getContext().getResources().getInteger(R.integer.haf_connection_toggle_column_count);
        setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        final boolean singleRowToggleSet = getContext().getResources().getBoolean(R.bool.haf_connection_group_icon_over_text);
        final boolean forceDividers = getContext().getResources().getBoolean(R.bool.haf_connection_group_force_dividers);
        // Rows touch when the icon-over-text variant is on and dividers are not forced; in every
        // other case both directions use itemSpacing. Example: with itemSpacing 8 px, true and
        // false give vertical spacing 0, and any other pair gives 8.
        final int verticalSpacing = (singleRowToggleSet && !forceDividers) ? 0 : itemSpacing;
        final RecyclerView.ItemDecoration itemGrid =
                new RecyclerViewDecorations.GridSpacesItemDecoration(columnCount, itemSpacing, verticalSpacing);
        addItemDecoration(itemGrid);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ConnectionGroupToggleLayout,0,0);

        try {
            // Index 0 is the first attribute of the styleable; an absent attribute, or null attrs
            // from the one-argument constructor, gives a spacing of 0.
            itemSpacing = a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }
}
