/*
 * Holds the available-products and selected-products bit masks as LiveData, together with the
 * array resource that describes the product groups. Both masks start with a value: available
 * starts from the constructor argument and selected starts from 0. Setting availability always ORs
 * in the current selection, so no selected product drops out of the available set.
 */
package de.talnolor.location.stationtable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.ArrayRes;

import de.talnolor.utils.livedata.DefaultValueLiveData;

/**
 * ViewModel for {@link de.talnolor.ui.view.ProductFilterView} holding the available and the selected
 * products.
 */
public class ProductFilterViewModel {

    private final MutableLiveData<Integer> availableProducts;

    private final MutableLiveData<Integer> selectedProducts;

    @ArrayRes
    private final int groupResource;

    public ProductFilterViewModel(int availableProducts, @ArrayRes int groupResourceArray) {
        this.availableProducts = new DefaultValueLiveData<>(availableProducts);
        // The selection starts empty (mask 0) rather than unset, so setAvailableProducts never has
        // to handle a missing value on the first call.
        selectedProducts = new DefaultValueLiveData<>(0);
        groupResource = groupResourceArray;
    }

    public LiveData<Integer> getAvailableProducts() {
        return availableProducts;
    }

    // selected products always stay available
    public void setAvailableProducts(int productMask) {
        // Reads the selection's current value. A selection still pending from postValue is not
        // included yet. Example: a mask of 0b0101 with a selection of 0b0010 posts 0b0111.
        Integer current = getSelectedProducts().getValue();
        availableProducts.postValue(productMask | (current != null ? current : 0));
    }

    /**
     * Returned as MutableLiveData so a selection listener can post new masks directly into it.
     */
    public MutableLiveData<Integer> getSelectedProducts() {
        return selectedProducts;
    }

    @ArrayRes
    public int getGroupResourceArray() {
        return groupResource;
    }
}
