/*
 * Supplies an ExpandView with its header, a row built by the caller, and with a panel of
 * LineStatusLineView rows, one per product. Rows for products with HIM messages forward clicks to
 * the callback given through setClickListener.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.Product;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

public class ProductLineExpandAdapter implements ExpandView.ExpandContentProvider {

    public final Context context;
    public final ViewGroup parent;
    public final List<Product> products;
    public ProductClickCallback clickListener;
    /**
     * Null until the first createExpandedViews call, after which the same view instances are
     * handed back.
     */
    public List<View> cachedViews;

    public ProductLineExpandAdapter(Context context, ViewGroup parent, List<Product> products) {
        this.context = context;
        this.parent = parent;
        this.products = products;
    }

    @Override
    public ViewGroup createHeader(ViewGroup viewGroup) {
        return parent;
    }

    /**
     * Erzeuge die Views für das Panel.
     * Die Views werden nur einmal erzeugt. Bei jedem Aufruf wird dieselbe Liste an Views zurückgegeben
     */
    @Override
    public List<View> createExpandedViews(ViewGroup panelParent) {
        if (cachedViews == null) {
            cachedViews = createLineViews(panelParent);
        }
        return cachedViews;
    }

    /**
     * Das Panel soll nie in eine einklappbare Form gebracht werden
     */
    @Override
    public List<View> createCollapsedViews(ViewGroup viewGroup) {
        return new ArrayList<>();
    }

    public final List<View> createLineViews(ViewGroup panelParent) {
        List<View> result = new ArrayList<>();
        for (Product product : products) {
            // The layout's root must be a LineStatusLineView or the cast fails. It is inflated
            // without attaching to panelParent.
            LineStatusLineView view = (LineStatusLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_stationinfo_line_status, panelParent, false);
            view.setProduct(product);
            // Only products with at least one HIM message id get a click listener, and other rows
            // ignore clicks.
            if (product.getHimMessageIdCount() > 0) {
                view.setOnClickListener(new ProductClickListener(product));
            }
            // The next arrow is hidden on every row of this panel.
            view.setNextIconVisibility(View.GONE);

            result.add(view);
        }
        return result;
    }

    public void setClickListener(@Nullable ProductClickCallback callback) {
        clickListener = callback;
    }

    public interface ProductClickCallback {
        void onProductClick(View v, Product product);
    }

    /**
     * As an inner class, the listener reads the adapter's clickListener at click time. A callback
     * set or cleared later therefore still takes effect, and with none set the click is dropped.
     */
    public class ProductClickListener implements View.OnClickListener {
        public final Product product;

        public ProductClickListener(Product product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onProductClick(v, product);
            }
        }
    }
}
