/*
 * Shows a list of product check boxes whose selection is held as one integer bit mask.
 * setProdAdapter binds the adapter to the inflated list and installs the click handler. Each click
 * toggles the clicked product's bits, pushes the new mask back to the adapter, then tells the
 * selection listener and finally the view listener. setSelectedProducts replaces the mask from
 * outside without notifying anyone, and it needs an adapter to be set first.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.view.SelectionChangedListener;
import de.talnolor.ui.adapter.ProductCheckBoxAdapter;

public class ProductSelectionView extends LinearLayout {

    public SelectionChangedListener selectionChangedListener;
    public ViewSelectedListener viewSelectedListener;

    /**
     * Bit mask of the selected products; each adapter option contributes the bits given by its
     * integer value.
     */
    public int selectedProducts;
    public ProductCheckBoxAdapter productAdapter;

    public interface ViewSelectedListener {
        void onItemSelected(View view);
    }

    public ProductSelectionView(Context context) {
        super(context);
        initView();
    }

    public ProductSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_selection, this, true);
    }

    public final void notifySelectionChanged() {
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(selectedProducts);
        }
    }

    /**
     * Must run before setSelectedProducts or any click, since both use productAdapter.
     */
    public void setProdAdapter(ProductCheckBoxAdapter productAdapter) {
        this.productAdapter = productAdapter;
        CustomListView listView = (CustomListView) findViewById(R.id.list_products);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new ProductClickListener());
    }

    public void setSelectedProducts(int selectedProducts) {
        this.selectedProducts = selectedProducts;
        productAdapter.applyFilterMask(selectedProducts);
    }

    public void setSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    public void setViewSelectedListener(ViewSelectedListener viewSelectedListener) {
        this.viewSelectedListener = viewSelectedListener;
    }

    public class ProductClickListener implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            int productMask = productAdapter.getOption(position).getValueAsInt();
            // A product counts as selected only when all of its bits are set, so it is cleared;
            // otherwise its bits are set, even if some already were. Example: mask 0b0101 with
            // option 0b0100 becomes 0b0001, while option 0b0110 makes it 0b0111.
            if ((selectedProducts & productMask) == productMask) {
                selectedProducts = selectedProducts & ~productMask;
            } else {
                selectedProducts = selectedProducts | productMask;
            }
            productAdapter.applyFilterMask(selectedProducts);
            notifySelectionChanged();
            if (viewSelectedListener != null) {
                viewSelectedListener.onItemSelected(view);
            }
        }
    }

}
