/*
 * Builds one ProductCheckBox for each product that is not hidden in the filter, all at once in the
 * constructor, and serves these prebuilt views by position. Each label comes from the string
 * resource named by the product's name key, or from the raw key, and gets " *" when the product
 * needs a higher zoom than the current map zoom. Each box carries its product as a tag so
 * getProductSelected can read it back. hasNoZoomLevels is true only if every listed product has a
 * minimum zoom of 0 or less.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.maps.data.MapSettingParams;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.maps.utils.LiveMapProductResourceProvider;
import de.talnolor.ui.view.ProductCheckBox;
import de.talnolor.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class ZoomLevelProductSelectionAdapter extends CustomListAdapter {
    private Context context;
    private final MapSettingParams mapSettings;
    private LiveMapProductResourceProvider resourceProvider;
    private List<ProductCheckBox> checkBoxes = new LinkedList<>();
    private boolean noZoomLevels;

    public ZoomLevelProductSelectionAdapter(Context context, MapSettingParams mapSettings, List<LiveMapProduct> products) {
        super();
        this.context = context;
        this.mapSettings = mapSettings;
        setProducts(products);
    }

    private void setProducts(List<LiveMapProduct> products) {
        resourceProvider = new LiveMapProductResourceProvider(context, products);
        Resources res = context.getResources();
        noZoomLevels = true;
        if (products != null) {
            for (LiveMapProduct product : products) {
                if (!product.getHiddenInFilter()) {
                    ProductCheckBox checkBox = new ProductCheckBox(context);
                    // getIdentifier returns 0 when no string resource has that name, which selects
                    // the raw-key fallback below.
                    int resId = res.getIdentifier(product.getNameKey(), "string", context.getApplicationInfo().packageName);
                    float minZoomLevel = product.getMinZoomlevel();
                    // Sufficient when minZoom is at most the current zoom: minimum 12 at zoom 10
                    // gives " *", and minimum 10 at zoom 10 gives no mark.
                    boolean isZoomLevelSufficient = !(minZoomLevel > mapSettings.getZoomLevel());
                    if (resId != 0) {
                        checkBox.setText(res.getString(resId) + (isZoomLevelSufficient ? "" : " *"));
                    } else {
                        checkBox.setText(product.getNameKey() + (isZoomLevelSufficient ? "" : " *"));
                    }
                    checkBox.setTag(product);
                    // Stays true when products is null or every product is hidden.
                    noZoomLevels = noZoomLevels && product.getMinZoomlevel() <= 0;
                    ViewUtils.setClickableViewBackground(checkBox);
                    Drawable drawable = resourceProvider.getDrawableForProd(product);
                    if (drawable != null) {
                        checkBox.setProductIcon(drawable);
                    }
                    checkBox.setChecked(product.getEnabled());
                    checkBoxes.add(checkBox);
                }
            }
        }
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // The same view instance is returned every time; views are not recycled.
        return checkBoxes.get(position);
    }

    @Override
    public int getCount() {
        return checkBoxes.size();
    }

    /**
     * Returns the product stored on the view's tag, or null if the tag holds something else.
     */
    public LiveMapProduct getProductSelected(View view, int position) {
        if (view.getTag() != null && view.getTag() instanceof LiveMapProduct) {
            return (LiveMapProduct) view.getTag();
        }
        return null;
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

    public boolean hasNoZoomLevels() {
        return noZoomLevels;
    }

}
