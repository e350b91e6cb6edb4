package de.talnolor.location.stationtable;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.ui.view.ProductFilterView;

/**
 * Simple adapter from the {@link ProductFilterView.SelectionChangedListener} interface to an observable
 * LiveData/MutableLiveData (object) in order to report product filter selections to
 * viewModel/dataHolder.
 */
public class ProductSelectionChangeListener implements ProductFilterView.SelectionChangedListener {

    private MutableLiveData<Integer> selectedProducts;

    public ProductSelectionChangeListener(MutableLiveData<Integer> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    @Override
    public void onSelectionChanged(int productMask) {
        // postValue may be called from any thread. Delivery happens later on the main thread, and
        // quick successive posts can collapse into the last one.
        selectedProducts.postValue(productMask);
    }
}
