/*
 * Fills a container with one inflated signet item per product of a location in a given product
 * class. Products whose signet shows no text are left out.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.LocationUtils;

import java.util.List;

public class LocationLineRenderer {

    public final Location location;
    public final int productClass;
    public LayoutInflater inflater;

    public LocationLineRenderer(Context context, Location location, int productClass) {
        this.location = location;
        this.productClass = productClass;
        inflater = LayoutInflater.from(context);
    }

    public final View createLineItem(Product product, ViewGroup container) {
        // Inflated without attaching, so the caller decides whether to add the item. The method
        // returns null when the signet, once given the product, reports empty text.
        View item = inflater.inflate(R.layout.haf_view_location_line_item, container, false);
        ProductSignetView lineView = item.findViewById(R.id.location_product_line_item_signet);
        lineView.setProduct(product);

        return lineView.isTextEmpty() ? null : item;
    }

    public void renderLines(ViewGroup container) {
        // Clearing first lets renderLines run again on the same container without duplicating
        // items.
        container.removeAllViews();

        List<Product> products = LocationUtils.getProductsForClass(location, productClass, true);
        for (Product product : products) {
            View item = createLineItem(product, container);
            if (item != null) {
                container.addView(item);
            }
        }
    }
}
