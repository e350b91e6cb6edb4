/*
 * Callback that receives the new product bit mask after a selection change.
 */
package de.talnolor.location.stationtable.view;

public interface SelectionChangedListener {
    void onSelectionChanged(int selectedProducts);
}
