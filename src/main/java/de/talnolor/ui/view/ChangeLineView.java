/*
 * Inflates a fixed grid row that holds a PerlView and a product icon, after setting a minimum
 * height from a dimension. The bottom-start divider is shown or hidden from a theme attribute. The
 * icon bitmap comes from StyledLineResourceProvider.forChange, requested with a maximum height;
 * any exception while fetching it hides the icon.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

/**
 * This view displays a change line with a perl and a product icon.
 */
public class ChangeLineView extends GridLayout {

    public PerlView perlView;
    public ImageView productIcon;

    public ChangeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChangeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChangeLineView(Context context) {
        super(context);
        init(context);
    }

    public PerlView getPerlView() {
        return perlView;
    }

    public final void init(Context context) {
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_change_line, this, true);
        perlView = findViewById(R.id.perl);
        productIcon = findViewById(R.id.image_product_icon);

        View primaryDivider = findViewById(R.id.divider_bottom_start);
        TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.perlDividerStartVisibility});
        // The theme integer indexes ViewUtils.VIEW_VISIBILITY, with index 2 as the default when
        // the attribute is unset; only an entry equal to VISIBLE shows the divider.
        boolean visible = ViewUtils.VIEW_VISIBILITY[a.getInteger(0, 2)] == View.VISIBLE;
        ViewUtils.setVisible(primaryDivider, visible);
        a.recycle();
        updateProductIcon();

        // Makes the whole row focusable as one unit.
        setFocusable(true);
    }

    public final void updateProductIcon() {
        ProductResourceProvider imageUrl = StyledLineResourceProvider.forChange(getContext());
        try {
            productIcon.setImageBitmap(imageUrl.getBitmap(getContext().getResources().getDimensionPixelSize(R.dimen.haf_journey_details_product_icon_maxheight)));
        } catch (Exception ex) {
            // INVISIBLE keeps the icon's layout space, unlike GONE.
            productIcon.setVisibility(INVISIBLE);
        }
    }
}
