/*
 * Lists the product groups served at a location, one row per group, each showing the group's icon,
 * name and line signets. setLocation builds the group provider that getCount and getView read, and
 * these three methods are synchronized because they share it and the location. When line status
 * for stops is enabled and a group has lines with long-text names, the row is wrapped in an
 * ExpandView whose LineInfoProvider lists those lines and forwards status-row clicks to the
 * listener given at construction. The loading flag only affects the empty view, switching it to
 * progress mode.
 */
package de.talnolor.location.info;

import android.content.Context;
import androidx.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LineListAdapter extends CustomListAdapter {

    private Context context;
    private Location location;
    private ProductGroupResourceProvider groupProvider;
    private LineInfoProvider.StatusLineClickListener clickListener;
    private EmptyAdapterView emptyView;
    private boolean loading = false;

    public LineListAdapter(Context context, LineInfoProvider.StatusLineClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public synchronized int getCount() {
        // Zero until a non-null location has been set, which makes the list show its empty view.
        return groupProvider != null ? groupProvider.getGroupCount() : 0;
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        updateEmptyView();
        return emptyView;
    }

    @UiThread
    private synchronized void updateEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyAdapterView(context);
            emptyView.setText(context.getResources().getString(R.string.haf_location_no_lines));
        }

        emptyView.setProgressMode(loading);
    }

    @Override
    public synchronized View getView(int i, ViewGroup layoutContainer) {
        ViewGroup lineContainer = (ViewGroup) LayoutInflater.from(context)
                .inflate(de.talnolor.android.R.layout.haf_view_location_products_line, layoutContainer, false);

        // Without a group provider the row is returned bare; this also keeps hasNamedProducts from
        // reading a null location.
        if (groupProvider == null) {
            return lineContainer;
        }

        ImageView productsIcon = (ImageView) lineContainer.findViewById(de.talnolor.common.R.id.image_location_product);

        if (productsIcon != null) {
            productsIcon.setImageDrawable(groupProvider.getGroupIcon(i));
        }

        TextView productsLabel = (TextView) lineContainer.findViewById(de.talnolor.common.R.id.text_location_product);

        if (productsLabel != null) {
            productsLabel.setText(groupProvider.getGroupName(i));
        }

        ViewGroup linesContainer = (ViewGroup) lineContainer.findViewById(de.talnolor.common.R.id.container_location_lines);

        if (linesContainer != null) {
            // The filler clears the container and adds one signet per product in this group's
            // class mask.
            LinesAtLocationLayoutFiller layoutFiller = new LinesAtLocationLayoutFiller(context, location, groupProvider.getGroupMask(i));
            layoutFiller.fill(linesContainer);

            linesContainer.setContentDescription(AccessibilityText.getProductIconText(context, location, groupProvider.getGroupMask(i)));
        }

        // If no products with named line numbers are available, don't attach the expand view
        return attachExpandView(lineContainer, groupProvider.getGroupMask(i));
    }

    /**
     * A product belongs to the mask only when all of its class bits lie inside it: class 4 with
     * mask 6 gives 4 & 6 = 4, a match, while class 5 with mask 6 gives 4, no match. Once a match
     * with non-empty long text is found, the flag stays true.
     */
    private boolean hasNamedProducts(int productClass) {
        // check if any products with named line numbers are available
        boolean namedProducts = false;

        for (Product p : this.location.getProducts()) {
            if ((p.getProductClass() & productClass) == p.getProductClass()) {
                if (namedProducts || (p.getIcon().getLongText() != null && p.getIcon().getLongText().length() > 0)) {
                    namedProducts = true;
                }
            }
        }

        return namedProducts;
    }

    private View attachExpandView(ViewGroup lineContainer, int productClass) {
        // With line status turned off, the row keeps its plain form and the expand icon is left
        // untouched.
        if (!TalnolorConfig.getInstance().isLineStatusForStops()) {
            return lineContainer;
        }

        boolean namedProducts = hasNamedProducts(productClass);

        View expandIcon = lineContainer.findViewById(de.talnolor.common.R.id.image_location_expand_line);

        if (expandIcon != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without
            // expansion stay aligned.
            expandIcon.setVisibility(namedProducts ? View.VISIBLE : View.INVISIBLE);

            if (namedProducts) {
                // Only expandable rows get the clickable background.
                lineContainer.setClickable(true);
                ViewUtils.setClickableViewBackground(lineContainer);
            }
        }

        // The returned view is the ExpandView with this row as its title, not the row itself; the
        // expanded list is narrowed to products with non-empty short text.
        if (namedProducts) {
            ExpandView expandView = new ExpandView(context);
            List<Product> productList = LocationUtils.getProductsForClass(location, productClass);
            List<Product> productListWithNamedLines = new ArrayList<>();
            for (Product product : productList) {
                if (product.getIcon().getShortText() != null && product.getIcon().getShortText().length() > 0) {
                    productListWithNamedLines.add(product);
                }
            }
            LineInfoProvider provider = new LineInfoProvider(context, lineContainer, productListWithNamedLines);
            provider.setStatusLineClickListener(clickListener);

            expandView.provideNewViews(provider);
            // Tapping the row toggles the expansion, and the toggle listener swaps the row's
            // expand icon.
            lineContainer.setOnClickListener(new LineExpandToggleListener(expandView));

            return expandView;
        }

        return lineContainer;
    }

    public boolean isLoading() {
        return loading;
    }

    @UiThread
    public void setLoading(boolean loading) {
        // The empty view is refreshed immediately so its progress mode follows the new flag; this
        // must run on the UI thread.
        this.loading = loading;
        updateEmptyView();
    }

    public synchronized void setLocation(Location location) {
        // Replacing the location rebuilds the group provider from the line-list product-group
        // array; a null location clears it so the count drops to zero.
        this.location = location;

        if (location != null) {
            groupProvider = new ProductGroupResourceProvider(context, de.talnolor.android.R.array.haf_prodgroups_line_list, location);
        } else {
            groupProvider = null;
        }

        notifyDataSetChanged();
    }

    class LineExpandToggleListener extends ExpandView.ExpandToggleListener {
        LineExpandToggleListener(ExpandView expandView) {
            super(expandView);
        }

        @Override
        public void updateTitleView(View titleView, ExpandView expandView, boolean expanded) {
            // Looked up in the title row on each toggle; a layout without this icon is skipped.
            ImageView expandIcon = (ImageView) titleView.findViewById(R.id.image_location_expand_line);

            if (expandIcon != null) {
                expandIcon.setImageResource(expanded ? de.talnolor.android.R.drawable.haf_ic_collapse : de.talnolor.android.R.drawable.haf_ic_expand);
            }
        }
    }
}
