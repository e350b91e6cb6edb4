/*
 * Lists a location's product classes as rows, one per filter option that ProductFilterConfig
 * returns for the location-info screen. Each row shows the option's icon, its title and the line
 * signets of that class. When the app config enables line status for stops and the class has
 * products with a signet text, bindProductClass wraps the row in an ExpandView. That ExpandView's
 * panel, built by ProductLineExpandAdapter, holds a line-status view per product. setLocation
 * replaces the options and notifies the list, and createView returns a shared empty view whose
 * progress mode follows setProgressMode.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.TalnolorTypesKtxKt;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationProductsAdapter extends CustomListAdapter {

    public final Context context;
    public Location location;
    public final ProductLineExpandAdapter.ProductClickCallback clickListener;
    public EmptyAdapterView emptyView;
    public boolean progressMode = false;

    /**
     * Starts empty, so getCount is 0 until setLocation is called with a location.
     */
    public List<ProductFilterOption> filterOptions = Collections.emptyList();

    public LocationProductsAdapter(Context context, ProductLineExpandAdapter.ProductClickCallback clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public synchronized int getCount() {
        return filterOptions.size();
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // The empty view is created once and reused. Each call only refreshes its progress mode.
        updateEmptyView();
        return emptyView;
    }

    @Override
    public synchronized View getView2(int realPosition, ViewGroup viewGroup) {
        ViewGroup result = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_view_location_products_line, viewGroup, false);

        ProductFilterOption filterOption = filterOptions.get(realPosition);
        ImageView imageView = result.findViewById(R.id.image_location_product);
        if (imageView != null) {
            imageView.setImageDrawable(TalnolorTypesKtxKt.asProductDrawable(filterOption.getIcon(), context));
        }

        ViewUtils.setText((TextView) result.findViewById(R.id.text_location_product), filterOption.getTitle());

        // Erzeugen
        ViewGroup expandedView = result.findViewById(R.id.container_location_lines);
        if (expandedView != null) {
            // The option's integer value serves as the product-class mask both for the rendered
            // signets and for the accessibility description.
            LocationLineRenderer lineRenderer = new LocationLineRenderer(context, location, filterOption.getValueAsInt());
            lineRenderer.renderLines(expandedView);
            expandedView.setContentDescription(AccessibilityText.getProductIconText(context, location, filterOption.getValueAsInt()));
        }

        // The returned view is either the inflated row itself or an ExpandView wrapping it,
        // depending on bindProductClass.
        return bindProductClass(result, filterOption.getValueAsInt());
    }

    /**
     * Prüft, ob für die gewählte Produktklasse Produkte vorhanden sind, die auch ein Signet
     * anzeigen können.
     * @param prodclass Produktklasse, deren Produkte zu untersuchen sind
     * @return true, wenn es zur gewählten Produktklasse Produkte mit Bezeichner gibt
     */
    public final boolean hasProductsForClass(int prodclass) {
        boolean result = false;
        for (Product product : location.getProducts()) {
            // A product matches when all of its class bits lie inside prodclass. For example,
            // product class 4 against prodclass 6 gives 4 & 6 = 4, a match, while product class 8
            // gives 8 & 6 = 0, no match.
            if ((product.getProductClass() & prodclass) == product.getProductClass()) {
                // Once a match with a short text has been found, later products are skipped, and
                // true is returned after the loop.
                if (result) {
                    continue;
                }
                String signet = product.getIcon().getShortText();
                if (signet != null && signet.length() > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    public void setProgressMode(boolean inProgress) {
        progressMode = inProgress;
        updateEmptyView();
    }

    public synchronized void setLocation(Location location) {
        this.location = location;
        if (location != null) {
            filterOptions = ProductFilterConfig.getProductFilterOptions(context, ProductFilterConfig.ConfigKey.LOCATION_INFO, location);
        } else {
            filterOptions = Collections.emptyList();
        }
        notifyDataChanged();
    }

    public final synchronized void updateEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyAdapterView(context);
            emptyView.setText(context.getResources().getString(R.string.haf_location_no_lines));
        }
        emptyView.setProgressMode(progressMode);
    }

    public final View bindProductClass(ViewGroup parent, int prodClass) {
        // With line status for stops switched off, rows stay plain: no expander, no click
        // handling.
        if (!AppConfig.getInstance2().isLineStatusForStops()) {
            return parent;
        }

        // Generiere Expander Icon, wenn Linien mit Signet für Produktklasse existieren
        boolean hasLinesForClass = hasProductsForClass(prodClass);
        View expandIcon = parent.findViewById(R.id.image_location_expand_line);
        if (expandIcon != null) {
            // INVISIBLE keeps the expander's space in the row. The row is only made clickable when
            // the expander is shown.
            expandIcon.setVisibility(hasLinesForClass ? View.VISIBLE : View.INVISIBLE);
            if (hasLinesForClass) {
                parent.setClickable(true);
                ViewUtils.setClickableViewBackground(parent);
            }
        }

        if (!hasLinesForClass) {
            return parent;
        }

        ExpandView expandView = new ExpandView(context);

        List<Product> productsForClass = LocationUtils.getProductsForClass(location, prodClass);

        // Only products whose icon has a non-empty long text go into the panel, while
        // hasProductsForClass above checked the short text.
        List<Product> filteredProducts = new ArrayList<>();
        for (Product p : productsForClass) {
            String signet = p.getIcon().getLongText();
            if (signet != null && signet.length() > 0) {
                filteredProducts.add(p);
            }
        }

        // The row itself is passed as the header, so the ExpandView shows the row and, when
        // expanded, one line-status view per filtered product.
        ProductLineExpandAdapter contentProvider = new ProductLineExpandAdapter(context, parent, filteredProducts);
        contentProvider.setClickListener(clickListener);

        expandView.setContentProvider(contentProvider);

        // Clicking the row toggles the ExpandView, and the listener also swaps the expander icon.
        parent.setOnClickListener(new ExpandIconUpdater(expandView));

        return expandView;
    }

    public static class ExpandIconUpdater extends ExpandView.ExpandToggleClickListener {

        public ExpandIconUpdater(@NonNull ExpandView expandView) {
            super(expandView);
        }

        @Override
        public void bindButton(@NonNull View clickListenerView, @NonNull ExpandView expandView, boolean isExpanded) {
            // Shows the collapse icon while expanded and the expand icon while collapsed. The
            // image is looked up inside the clicked row.
            ViewUtils.setImageResource((ImageView) clickListenerView.findViewById(R.id.image_location_expand_line), isExpanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
        }
    }
}
