/*
 * Horizontal bar of toggle buttons, one per product option, whose checked states mirror the bit
 * mask in selectedProducts. setAvailableProducts loads the options and rebuilds the buttons
 * through the inner adapter. Tapping a button sets or clears that product's bit, refreshes all
 * buttons and tells the listener if the mask changed. The updatingSelection flag is shared by
 * code-driven updates and the button listeners, so setChecked calls made while refreshing are not
 * treated as taps.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.ComplexToggleButton;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.TalnolorTypesKtxKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductFilterBar extends CustomListView {

    /**
     * Bit mask of selected products; each option's value is tested against it with a bitwise AND.
     */
    public int selectedProducts;
    public int availableProducts;

    public List<ProductFilterOption> products = Collections.emptyList();
    public SelectionChangedListener selectionListener;
    /**
     * True while buttons are changed by code; ProductCheckedListener ignores callbacks while it is
     * set.
     */
    public boolean updatingSelection = false;
    public boolean stretchItems = false;
    public ProductButtonAdapter adapter2;

    public ProductFilterBar(Context context) {
        super(context);
        init();
    }

    public ProductFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductFilterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets the products which the ProductFilterBar displays.
     * Resets the selection to the default products if it was still the default selection.
     *
     * @param availableProducts Integer value of a ProductMask.
     * @param mode              configuration key of the product filter.
     */
    public void setAvailableProducts(int availableProducts, ProductFilterConfig.ConfigKey mode){
        this.availableProducts = availableProducts;
        // true if the selection is still the default selection
        boolean changedSelection = (this.selectedProducts==getDefaultProducts());
        this.products = ProductFilterConfig.getProductFilterOptions(getContext(), mode, this.availableProducts);
        if(changedSelection){
            selectedProducts = getDefaultProducts();
        }
        // Buttons are recreated before updateButtons, which indexes them by option position. Then
        // the view adapter is told to redraw.
        adapter2.createButtons();
        adapter2.updateButtons();
        getAdapter().notifyDataChanged();
    }

    /**
     * Selects specified products
     *
     * @param selectedProducts selected Products in the form of a ProductMask
     */
    public void setSelectedProducts(int selectedProducts) {
        // An unchanged mask returns early. The old flag value is restored rather than cleared, so
        // a call made inside another update keeps that update's guard. The listener is not
        // notified here.
        if (selectedProducts == this.selectedProducts) {
            return;
        }
        this.selectedProducts = selectedProducts;
        boolean wasUpdating = updatingSelection;
        updatingSelection = true;
        adapter2.updateButtons();
        updatingSelection = wasUpdating;
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        this.selectionListener = listener;
        // Fires at once with the current mask, so a new listener learns the selection as it
        // stands.
        notifySelectionChanged(selectedProducts);
    }

    /**
     * Changes width of items so it fill the full width of this widget.
     *
     * @param stretchItems true to stretch the items
     */
    public void setStretchItems(boolean stretchItems) {
        if (this.stretchItems != stretchItems) {
            this.stretchItems = stretchItems;
            // The new layout takes effect only when createButtons runs again, because
            // getButtonLayout is read there.
            if (adapter2 != null) {
                adapter2.notifyDataChanged();
            }
        }
    }

    public void createAdapter() {
        adapter2 = new ProductButtonAdapter();
    }

    /**
     * Returns the product mask selected by default.
     *
     * @return the default product mask
     */
    public int getDefaultProducts() {
        return 0;
    }

    public int getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * Runs from every constructor. selectedProducts gets its default before the adapter exists,
     * and the adapter holds no buttons until setAvailableProducts runs.
     */
    public final void init() {
        setOrientation(HORIZONTAL);
        selectedProducts = getDefaultProducts();
        createAdapter();
        setAdapter(adapter2);
    }

    public boolean isStretchItems() {
        return stretchItems;
    }

    public void notifySelectionChanged(int newSelection) {
        SelectionChangedListener listener = this.selectionListener;
        if (listener != null) {
            listener.onSelectionChanged(newSelection);
        }
    }

    public class ProductButtonAdapter extends CustomListAdapter {

        public List<ComplexToggleButton> buttons = new ArrayList<>();

        @Override
        public int getCount() {
            return buttons.size();
        }

        @Override
        public View createView(ViewGroup parent) {
            // No views are built here; getView2 returns the prebuilt buttons instead.
            return null;
        }

        @Override
        public View getView2(int position, ViewGroup parent) {
            return buttons.get(position);
        }

        /**
         * Builds a complete new list before replacing buttons. A button starts checked when its
         * option's bits overlap the mask; for example, value 4 and mask 6 give 4 & 6 = 4, so it is
         * checked.
         */
        public void createButtons() {
            List<ComplexToggleButton> newButtons = new ArrayList<>();

            for (int i = 0; i < products.size(); i++) {
                final ProductFilterOption product = products.get(i);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                ComplexToggleButton button = (ComplexToggleButton) inflater.inflate(getButtonLayout(), ProductFilterBar.this, false);
                button.setImageDrawable(TalnolorTypesKtxKt.asProductDrawable(product.getIcon(), getContext()));
                button.setChecked((product.getValueAsInt() & selectedProducts) != 0);
                setButtonListener(i, button);

                newButtons.add(button);
            }
            buttons = newButtons;
        }

        public int getButtonLayout() {
            return isStretchItems() ? R.layout.haf_view_stationtable_overview_options_producticon_stretch_horiz
                    : R.layout.haf_view_stationtable_overview_options_producticon;
        }

        public void setButtonListener(int position, ComplexToggleButton button) {
            button.setOnCheckedChangeListener(new ProductCheckedListener(position));
        }

        /**
         * Expects at least one button per product, so createButtons must have run for the current
         * options. It sets the accessibility text with the active or inactive word, then the
         * checked state.
         */
        public void updateButtons() {
            for (int i = 0; i < products.size(); i++) {
                final ProductFilterOption product = products.get(i);
                final boolean isChecked = (product.getValueAsInt() & selectedProducts) != 0;

                buttons.get(i).setContentDescription(getResources().getString(
                        R.string.haf_descr_product_filter_text,
                        product.getTitle(),
                        getResources().getString(isChecked ? R.string.haf_descr_product_filter_text_active
                                : R.string.haf_descr_product_filter_text_inactive)));

                buttons.get(i).setChecked(isChecked);
            }
        }

    }


    /**
     * Each button gets its own listener, holding that button's option index, which is looked up in
     * products when the button is tapped.
     */
    public class ProductCheckedListener implements ComplexToggleButton.OnCheckedChangeListener {

        public final int position;

        public ProductCheckedListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(ComplexToggleButton buttonView, boolean isChecked) {
            // ignore changes caused by updating the buttons
            if (updatingSelection) {
                return;
            }

            // The guard stops the setChecked calls in updateButtons from re-entering this method.
            // Example: mask 0b0101 with option 0b0100 unchecked gives 0b0101 & ~0b0100 = 0b0001.
            // The guard is then cleared to false, not restored.
            int oldSelection = selectedProducts;
            updatingSelection = true;

            int productInt = products.get(position).getValueAsInt();

            if (isChecked) {
                selectedProducts |= productInt;
            } else {
                selectedProducts &= ~productInt;
            }
            adapter2.updateButtons();

            if (oldSelection != selectedProducts) {
                notifySelectionChanged(selectedProducts);
            }

            updatingSelection = false;
        }

    }

}
