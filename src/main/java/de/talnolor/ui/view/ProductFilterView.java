package de.talnolor.ui.view;

/**
 * Interface describing the methods a view showing options for toggling products at a station table should implement.
 */

public interface ProductFilterView {

    /**
     * Listener interface that allows handling product selection events.
     */
    interface SelectionChangedListener {
        /**
         * Receives the full selection as a bit mask of product classes, not only the toggled
         * group.
         */
        void onSelectionChanged(int newSelection);
    }

    /**
     * Sets the listener to be notified whenever the selection changes.
     *
     * @param listener The listener to be notified on selection changes, or null to disable listening.
     */
    void setSelectionChangedListener(SelectionChangedListener listener);

    /**
     * Update the toggle state for all product types for changes of the selected products.
     *
     * @param value the new selected products as a bit mask
     */
    void setSelectedProducts(int value);
}
