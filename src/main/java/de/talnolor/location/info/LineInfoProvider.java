/*
 * Supplies the content of one expandable line-group row: the title view is handed in already
 * built, the collapsed state adds no views, and the expanded state shows one status row per
 * product. The expanded rows are inflated once on first request and cached, so the same view
 * instances are returned to the ExpandView on every later call. A row is clickable only when its
 * product carries messages, and its click is passed on to whichever StatusLineClickListener is set
 * at the moment of the click.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.Product;
import de.talnolor.data.generic.GenericProduct;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

public class LineInfoProvider implements ExpandView.ViewProvider {

    private Context context;
    private List<Product> products;
    private ViewGroup titleView;
    private StatusLineClickListener statusLineClickListener;
    /**
     * Null until the first getExpandedViews call, then holds the cached rows for the lifetime of
     * this provider.
     */
    private List<View> expandedViews;

    public LineInfoProvider(Context context, ViewGroup titleView, List<Product> products) {
        this.context = context;
        this.titleView = titleView;
        this.products = products;
    }

    public interface StatusLineClickListener {
        void onStatusLineClicked(View view, GenericProduct product);
    }

    @Override
    public ViewGroup getTitleView(ViewGroup parent) {
        // The title view is already inflated in the Adapter and a click listener set
        return titleView;
    }

    @Override
    public List<View> getCollapsedViews(ViewGroup parent) {
        return new ArrayList<>();
    }

    @Override
    public List<View> getExpandedViews(ViewGroup container) {
        // The container is used only for the first inflation; later calls return the cached list
        // whatever container they pass.
        if (expandedViews == null) {
            expandedViews = inflateExpandedViews(container);
        }

        return expandedViews;
    }

    private List<View> inflateExpandedViews(ViewGroup container) {
        List<View> views = new ArrayList<>();

        for (Product product : products) {
            // Inflated with attachToRoot false so the container's layout params apply without
            // adding the row here; the cast requires the layout's root to be a LineStatusLineView.
            LineStatusLineView productView = (LineStatusLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_stationinfo_line_status, container, false);

            GenericProduct genericProduct = new GenericProduct(product);
            productView.setProduct(product);

            // Rows whose product has no messages get no listener and stay non-clickable, so only
            // products with something to show report clicks.
            if (genericProduct.getHimMessageCount() > 0) {
                productView.setOnClickListener(new ProductClickListener(genericProduct));
            }

            productView.setNextIconVisibility(View.GONE);

            views.add(productView);
        }

        return views;
    }

    public void setStatusLineClickListener(StatusLineClickListener statusLineClickListener) {
        this.statusLineClickListener = statusLineClickListener;
    }

    class ProductClickListener implements View.OnClickListener {

        private GenericProduct product;

        private ProductClickListener(GenericProduct product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            // The outer listener field is read at click time, so a listener set after inflation
            // still takes effect; while it is null, clicks are ignored.
            if (statusLineClickListener != null) {
                statusLineClickListener.onStatusLineClicked(v, product);
            }
        }
    }
}
