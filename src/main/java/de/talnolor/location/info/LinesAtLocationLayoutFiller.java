package de.talnolor.location.info;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.LocationUtils;

import java.util.List;

/**
 * Helper class for filling a container with views of lines at a location
 * for a given line mask.
 */
public class LinesAtLocationLayoutFiller {
    private final Location location;
    private final int productClass;
    private LayoutInflater inflater;

    /**
     * The inflater is taken from the context once and reused for every item.
     */
    public LinesAtLocationLayoutFiller(@NonNull Context context, @NonNull Location location, int productClass) {
        this.location = location;
        this.productClass = productClass;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Fill all subviews to given container.
     * @param container The view group that should be filled with line info views.
     */
    public void fill(@NonNull ViewGroup container) {
        // Clears earlier children, so calling fill again replaces the lines instead of appending
        // to them.
        container.removeAllViews();

        List<Product> productList = LocationUtils.getProductsForClass(location, productClass, true);
        for (Product product : productList) {
            container.addView(createItemView(product, container));
        }
    }

    @NonNull
    private View createItemView(@NonNull Product product, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(de.talnolor.android.R.layout.haf_view_location_line_item, parent, false);

        ProductSignetView signet = (ProductSignetView) itemView.findViewById(de.talnolor.common.R.id.location_product_line_item_signet);
        // The layout must contain the signet view. A missing id makes findViewById return null,
        // and this call then throws.
        signet.setProduct(product);

        return itemView;
    }
}
