/*
 * Shows one toggle button per product group in a list and keeps a bit mask of the selected product
 * classes in step with those buttons. setAvailableProducts must run first, because it creates the
 * group resource provider, builds the buttons through the inner adapter and sets their checked
 * state from the mask. A tap reaches GroupCheckListener, which sets or clears the group's bits,
 * re-syncs every button and reports a changed mask to the SelectionChangedListener.
 * setSelectedProducts changes the mask from outside without reporting it. Both paths share the
 * isBroadcast flag, so checked-state changes made by the code itself are not handled as taps.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.utils.ProductGroupResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for product filter bars showing options for toggling products at a station table.
 */
public class ProductFilterBar extends CustomListView implements ProductFilterView {

    protected MyCustomListAdapter adapter;
    /**
     * Bit mask of selected product classes; a button shows as checked when its group mask shares
     * at least one bit with it.
     */
    protected int selectedProductClasses;
    protected int availableProductClasses;
    /**
     * Null until setAvailableProducts runs; updateProductIcons returns early while it is null.
     */
    protected ProductGroupResourceProvider groupResourceProvider;
    /**
     * True while the code itself changes checked states, so GroupCheckListener ignores the
     * callbacks that result instead of treating them as taps.
     */
    protected boolean isBroadcast = false;
    protected SelectionChangedListener listener;

    private boolean stretchItems = false;

    private boolean showText = false;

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

    @Override
    public void setSelectionChangedListener(SelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * Every constructor calls this; the adapter starts with no buttons, so the bar stays empty
     * until setAvailableProducts builds them.
     */
    private void init() {
        if (isFilterVertical())
            setOrientation(LinearLayout.VERTICAL);
        else
            setOrientation(LinearLayout.HORIZONTAL);

        selectedProductClasses = getDefaultSelectedProducts();
        createAdapter();
        setAdapter(adapter);
    }

    protected boolean isFilterVertical() {
        return TalnolorConfig.getInstance().getBool("STATIONTABLE_FILTER_VERTICAL", false);
    }

    protected void createAdapter() {
        adapter = new MyCustomListAdapter();
    }

    @Override
    public void setSelectedProducts(int value) {
        // An equal mask returns early, so no icon update runs.
        if (value == selectedProductClasses) {
            return;
        }
        selectedProductClasses = value;
        // Raising isBroadcast around the update keeps the setChecked calls from reaching
        // GroupCheckListener, so an outside change is never reported back to the listener.
        isBroadcast = true;
        adapter.updateProductIcons();
        isBroadcast = false;
    }

    public int getSelectedProducts() {
        return selectedProductClasses;
    }

    public void setAvailableProducts(int productClasses, int category) {
        availableProductClasses = productClasses;
        // A selection still equal to the default counts as untouched and is reset to the default
        // after the provider is replaced; a selection the user changed is kept.
        boolean useDefaultProducts = selectedProductClasses == getDefaultSelectedProducts();
        groupResourceProvider = new ProductGroupResourceProvider(getContext(), category, availableProductClasses);
        if (useDefaultProducts) {
            selectedProductClasses = getDefaultSelectedProducts();
        }
        // The buttons are rebuilt for the new groups before their state and descriptions are
        // refreshed; buildProductIcons needs the provider created above.
        adapter.buildProductIcons();
        adapter.updateProductIcons();
        getAdapter().notifyDataSetChanged();
    }

    public boolean isStretchItems() {
        return stretchItems;
    }

    public void setStretchItems(boolean stretchItems) {
        // This only notifies the adapter; the item layout is chosen in getItemResource when
        // buttons are built, so existing buttons keep their layout until setAvailableProducts
        // rebuilds them.
        if (this.stretchItems != stretchItems) {
            this.stretchItems = stretchItems;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    protected void productOnSelectionChanged(int newSelection) {
        if (listener != null) {
            listener.onSelectionChanged(newSelection);
        }
    }

    /**
     * The value setAvailableProducts compares against; here the default selects no product class.
     */
    protected int getDefaultSelectedProducts() {
        return 0;
    }

    public class MyCustomListAdapter extends CustomListAdapter {

        protected List<ComplexToggleButton> productCheckBoxes = new ArrayList<>();

        protected MyCustomListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return productCheckBoxes.size();
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            return productCheckBoxes.get(position);
        }

        @Override
        @Nullable
        public View getEmptyView(ViewGroup parent) {
            return null;
        }

        /**
         * Inflates one unattached button per group and sets its icon, its label (only for a
         * vertical bar or with showText) and its checked state from the mask, then swaps in the
         * whole list at once.
         */
        protected void buildProductIcons() {
            List<ComplexToggleButton> toggleButtons = new ArrayList<>();
            for (int g = 0; g < groupResourceProvider.getGroupCount(); g++) {
                ComplexToggleButton button = (ComplexToggleButton) LayoutInflater.from(getContext())
                        .inflate(getItemResource(), ProductFilterBar.this, false);
                button.setImageResource(groupResourceProvider.getGroupIconResId(g));
                if (isFilterVertical() || showText) {
                    button.setText(groupResourceProvider.getGroupName(g));
                    button.setOrientation(isFilterVertical() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                }
                button.setChecked((groupResourceProvider.getGroupMask(g) & selectedProductClasses) != 0);
                setCheckBoxListener(g, button);
                toggleButtons.add(button);
            }
            productCheckBoxes = toggleButtons;
        }

        protected void setCheckBoxListener(int groupIndex, ComplexToggleButton button) {
            button.setOnCheckedChangeListener(new GroupCheckListener(groupIndex));
        }

        protected int getItemResource() {
            // A vertical layout wins over stretching, so stretch applies only to horizontal bars.
            if (isFilterVertical()) {
                return de.talnolor.android.R.layout.haf_view_stationtable_overview_options_producticon_text;
            } else if (isStretchItems()) {
                return de.talnolor.android.R.layout.haf_view_stationtable_overview_options_producticon_stretch_horiz;
            } else {
                return de.talnolor.android.R.layout.haf_view_stationtable_overview_options_producticon;
            }
        }

        /**
         * Update the toggle state for all product types for changes of the selected products.
         */
        protected void updateProductIcons() {
            if (groupResourceProvider == null) {
                return;
            }
            // Assumes productCheckBoxes holds one button per group, as buildProductIcons leaves
            // it.
            for (int product = 0; product < groupResourceProvider.getGroupCount(); product++) {
                productCheckBoxes.get(product)
                        .setChecked((groupResourceProvider.getGroupMask(product) & selectedProductClasses) != 0);
                // The content description joins the group name with the active or inactive text,
                // read from the checked state just set.
                productCheckBoxes.get(product).setContentDescription(getResources().getString(R.string.haf_descr_product_filter_text, groupResourceProvider.getGroupName(product),
                        productCheckBoxes.get(product).isChecked() ? getResources().getString(R.string.haf_descr_product_filter_text_active) : getResources().getString(R.string.haf_descr_product_filter_text_inactive)));
            }
        }
    }

    class GroupCheckListener implements ComplexToggleButton.OnCheckedChangeListener {
        private int groupIndex;

        public GroupCheckListener(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public void onCheckedChanged(ComplexToggleButton button, boolean checked) {

            // Callbacks from setChecked calls made while isBroadcast is set are ignored.
            if (isBroadcast) {
                return;
            }

            int oldProducts = selectedProductClasses;

            isBroadcast = true;
            // Example: with selection 0b0101 and group mask 0b0010, checking gives 0b0111;
            // unchecking a group with mask 0b0100 gives 0b0001. A mask may cover several bits, and
            // they are all set or cleared together.
            int productClasses = groupResourceProvider.getGroupMask(groupIndex);

            if (checked) {
                selectedProductClasses |= productClasses;
            } else {
                selectedProductClasses &= ~productClasses;
            }

            // Re-syncing every button matters when group masks overlap: any group sharing a bit
            // with the new mask shows as checked too.
            adapter.updateProductIcons();

            // The listener hears only real changes; checking a group whose bits were all set
            // already reports nothing.
            if (oldProducts != selectedProductClasses) {
                productOnSelectionChanged(selectedProductClasses);
            }

            isBroadcast = false;

            // Set after isBroadcast is cleared, using the checked value passed to this callback.
            button.setContentDescription(getResources().getString(R.string.haf_descr_product_filter_text, groupResourceProvider.getGroupName(groupIndex),
                    checked ? getResources().getString(R.string.haf_descr_product_filter_text_active) : getResources().getString(R.string.haf_descr_product_filter_text_inactive)));
        }
    }
}
