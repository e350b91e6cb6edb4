/*
 * Builds a vertical list of product checkboxes grouped by category. Each group can be headed by an
 * IVConnectionOptionInfoBar, and dividers are placed according to styled attributes. setCategories
 * and setRequestParams must both be called before buildOptions, which reads the categories and
 * writes each product's initial checked state into the request params. A selection already stored
 * in the request params wins over the product's default, and updateCheckStates later reapplies
 * that rule to the boxes kept in productBoxes so they follow changes to the request params.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.android.vbb.R;
import de.talnolor.data.request.connection.IVConnectionOptions;

import java.util.ArrayList;
import java.util.List;

public class IVConnectionOptionsView extends LinearLayout {

    private IVConnectionOptions   connectionOptions;
    /**
     * Filled only by buildOptions and never cleared, so a second build call adds a second set of
     * boxes and views.
     */
    private List<ProductCheckBox> productBoxes = new ArrayList<>();
    private Context context;

    de.talnolor.data.request.connection.ConnectionRequestParams requestParams;

    private Drawable dividerDrawable;
    private boolean  showDividers;
    private boolean  showTrailingDivider;
    private boolean  showLeadingDivider;

    public IVConnectionOptionsView(Context context) {
        super(context);
        this.context = context;

        readAttributes(null);
    }

    public IVConnectionOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        readAttributes(attrs);
    }

    /**
     * Reads the divider settings by their index in the IVConnectionOptionsView styleable, then
     * reads orientation from a separate array, defaulting to vertical.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, de.talnolor.android.R.styleable.IVConnectionOptionsView, 0, 0);
        try {
            showDividers = attributes.getBoolean(0, false);
            showLeadingDivider = attributes.getBoolean(3, false);
            showTrailingDivider = attributes.getBoolean(2, false);
            dividerDrawable = attributes.getDrawable(1);
        } finally {
            attributes.recycle();
        }
        // only check for orientation attribute
        TypedArray orientationAttributes = getContext().getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, 0, 0);
        try {
            setOrientation(orientationAttributes.getInt(0, LinearLayout.VERTICAL));
        } finally {
            orientationAttributes.recycle();
        }
    }

    public void buildOptions(de.talnolor.main.TalnolorApp talnolorApp) {

        // Forces vertical stacking regardless of the orientation read in readAttributes.
        setOrientation(VERTICAL);

        int productCount;

        for (IVConnectionOptions.MobilityProductCategory category : connectionOptions.getCategories()) {
            ProductCheckBox box;

            // add InfoBar to the category
            if (category != null) {
                // A category with no name gets no header bar, but its products are still added.
                if (category.getName() != null && (!category.getName().isEmpty())) {


                    String categoryName = de.talnolor.utils.ResourceUtils.getStringByName(getContext(), category.getName(), R.string.haf_unknown);
                    IVConnectionOptionInfoBar categoryInfoBar = new IVConnectionOptionInfoBar(context, talnolorApp);
                    categoryInfoBar.setText(categoryName);
                    // Only categories with an info URL get the click handler and the info icon.
                    if (category.getInfoURL() != null) {
                        categoryInfoBar.setOnClickURL(category.getInfoURL());
                        categoryInfoBar.setInfoImage(ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_options_info));
                    }
                    addView(categoryInfoBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                }
                productCount = 0;

                for (IVConnectionOptions.MobilityProduct product : category.getProducts()) {

                    if (product != null) {
                        box = new ProductCheckBox(getContext());
                        // set the icon
                        int resourceId = getContext().getResources()
                                .getIdentifier(product.getIcon(), "drawable", getContext().getPackageName());

                        box.setText(de.talnolor.utils.ResourceUtils.getStringByName(getContext(), product.getName(), R.string.haf_unknown));
                        box.setProductIcon(resourceId);
                        // The tag keeps the product so that updateCheckStates can find it again
                        // for each box.
                        box.setTag(product);

                        // default value
                        boolean isChecked = applyDefaultState(box, product);
                        // Writing the state back puts the product's name in getProductSelections.
                        // Later updateCheckStates calls then read the stored value rather than the
                        // default.
                        requestParams.setProductSelected(product.getName(), isChecked);
                        box.setOnClickListener(new ProductClickListener(this, product));

                        // add leading divider if is first box in category
                        if (productCount == 0 && showDividers && showLeadingDivider) {
                            addView(createDivider());
                        }

                        productBoxes.add(box);
                        addView(box);

                        // add divider
                        if (showDividers && (productCount < category.getProducts().size() - 1 || showTrailingDivider)) {
                            addView(createDivider());
                        }

                        productCount++;
                    }

                }
            }
        }
    }

    public void setCategories(IVConnectionOptions connectionOptions) {
        this.connectionOptions = connectionOptions;
    }

    public void setRequestParams(de.talnolor.data.request.connection.ConnectionRequestParams params) {
        this.requestParams = params;
    }

    public void updateCheckStates() {
        for (ProductCheckBox checkBox : productBoxes) {
            applyDefaultState(checkBox, (IVConnectionOptions.MobilityProduct) checkBox.getTag());
        }
    }

    /**
     * Function applies the state for a checkbox from the active filter options - if they exist or the default option assigned.
     *
     * @return return boolean to fill the requesting params
     */
    private boolean applyDefaultState(ProductCheckBox checkBox, IVConnectionOptions.MobilityProduct product) {
        // For example, a product selected by default but stored as false in the request params
        // ends up unchecked, and false is returned.
        boolean isChecked = product.isSelectedByDefault();
        if (requestParams.getProductSelections().containsKey(product.getName())) {
            isChecked = (Boolean) requestParams.getProductSelections().get(product.getName());
        }
        checkBox.setChecked(isChecked);
        return isChecked;
    }

    private View createDivider() {
        View dividerView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.haf_divider_horiz, this, false);

        if (dividerDrawable != null) {
            // setBackground exists from API 16 (Jelly Bean), and older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dividerView.setBackground(dividerDrawable);
            } else {
                dividerView.setBackgroundDrawable(dividerDrawable);
            }
        }
        return dividerView;
    }
}
