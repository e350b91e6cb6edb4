/*
 * Adds an optional favorites toggle after the product toggles of a product filter bar. Product
 * toggles set or clear their product's bit in selectedProducts and drop the favorite flag. The
 * favorite toggle clears the product selection when checked. Both listeners refresh every button
 * through adapter2 and then report the selection, reporting ~0 (all bits set) while favorites is
 * selected. Whether the favorite button exists depends on an app configuration flag read in
 * createAdapter.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.location.stationtable.view.ProductFilterBar;

/**
 * A filter bar meant to filter all products and a special favorite list.
 */
public class ProductAndFavoriteFilterBar extends ProductFilterBar {

    /**
     * Written by both toggle listeners and copied onto the favorite button by updateButtons;
     * isFavoriteOnly returns it.
     */
    public boolean favoriteSelected = false;
    /**
     * Raised by the favorite listener around its refresh; product listeners check it as well as
     * updating and return without touching selectedProducts while it is set.
     */
    public boolean updatingSelection = false;
    /**
     * Re-entrancy guard of this bar's own toggle listeners: setChecked in updateButtons fires them
     * again, and while this is set they return at once.
     */
    public boolean updating = false;


    public ProductAndFavoriteFilterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProductAndFavoriteFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductAndFavoriteFilterBar(Context context) {
        super(context);
    }

    /**
     * Button adapter whose favorite button, when enabled, sits after all product buttons.
     */
    public class FavoriteFilterGroup extends ProductButtonAdapter {
        public boolean showFavoriteFilter;

        public FavoriteFilterGroup(boolean showFavoriteFilter) {
            this.showFavoriteFilter = showFavoriteFilter;
        }

        @Override
        public int getButtonLayout() {
            return R.layout.haf_view_product_filter_bar_icon;
        }

        @Override
        public void createButtons() {
            super.createButtons();
            if (showFavoriteFilter) {
                // Inflated with attachToRoot false, so it is only appended to buttons here and not
                // added to the bar.
                ComplexToggleButton button = (ComplexToggleButton) LayoutInflater.from(getContext()).inflate(getButtonLayout(), ProductAndFavoriteFilterBar.this, false);
                button.setImageResource(R.drawable.haf_ic_filter_favorite);
                button.setChecked(false);
                button.setOnCheckedChangeListener(new FavoriteToggleListener());
                buttons.add(button);
            }
        }

        @Override
        public void setButtonListener(final int index, ComplexToggleButton button) {
            button.setOnCheckedChangeListener(new ProductToggleListener(index));
        }

        @Override
        public void updateButtons() {
            super.updateButtons();
            if (showFavoriteFilter) {
                // The favorite button is the last entry only because createButtons appends it
                // after super.createButtons has added the product buttons.
                int favoriteIndex = buttons.size() - 1;
                // When this runs from either toggle listener, updating is already true, so the
                // FavoriteToggleListener this fires returns at once.
                buttons.get(favoriteIndex).setChecked(favoriteSelected);
                buttons.get(favoriteIndex).setContentDescription(getContext().getResources().getString(R.string.haf_descr_product_filter_text,
                        getContext().getResources().getString(R.string.haf_descr_filter_favorites),
                        buttons.get(favoriteIndex).isChecked() ? getResources().getString(R.string.haf_descr_product_filter_text_active)
                                : getResources().getString(R.string.haf_descr_product_filter_text_inactive)));
            }
        }
    }

    public class FavoriteToggleListener implements ComplexToggleButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(ComplexToggleButton button, boolean checked) {
            if (updating) {
                return;
            }
            updating = true;
            favoriteSelected = checked;
            updatingSelection = true;

            // Example: checking favorites sets selectedProducts to 0 and reports ~0; unchecking it
            // with nothing selected and one product of bit 4 restores 4 and reports 4.
            if (checked) {
                // Clear any selections when selecting favorites
                selectedProducts = 0;
                adapter2.updateButtons();
                notifySelectionChanged(~0);
            } else if (selectedProducts <= 0) {
                selectedProducts = getDefaultProducts();
                adapter2.updateButtons();
                notifySelectionChanged(selectedProducts);
            }

            updatingSelection = false;
            updating = false;
        }
    }

    public class ProductToggleListener implements ComplexToggleButton.OnCheckedChangeListener {
        public final int productIndex;

        public ProductToggleListener(int productIndex) {
            this.productIndex = productIndex;
        }

        @Override
        public void onCheckedChanged(ComplexToggleButton button, boolean checked) {
            if (updating || updatingSelection) {
                return;
            }
            updating = true;
            favoriteSelected = false;
            // Example: with bit 2 and selectedProducts 5, checking gives 7 and unchecking gives 5
            // again.
            int bit = products.get(productIndex).getValueAsInt();
            if (checked) {
                selectedProducts |= bit;
            } else {
                selectedProducts &= ~bit;
            }
            // If the only product is unchecked, automatically select the favorites tab
            if (selectedProducts == 0 && products.size() == 1) {
                favoriteSelected = true;
            }
            adapter2.updateButtons();
            notifySelectionChanged(favoriteSelected ? ~0 : selectedProducts);
            updating = false;
        }

    }

    public boolean isFavoriteOnly() {
        return favoriteSelected;
    }

    @Override
    public void createAdapter() {
        adapter2 = new FavoriteFilterGroup(AppConfig.getInstance().getBoolean("HOME_MODUL_NEARBY_DEPARTURES_SHOW_FAVORITES_FILTER", true));
    }

    @Override
    public int getDefaultProducts() {
        // A single product is the fallback when favorites is unchecked with nothing selected; with
        // several products the fallback is 0.
        return products.size() == 1 ? products.get(0).getValueAsInt() : 0;
    }

    @Override
    public int getSelectedProducts() {
        return selectedProducts;
    }
}
