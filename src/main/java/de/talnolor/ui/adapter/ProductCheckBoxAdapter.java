package de.talnolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import de.talnolor.data.ProductFilter;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.ui.view.ProductCheckBox;
import de.talnolor.utils.TalnolorTypesKtxKt;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for product checkboxes.
 * It is responsible for creating a view for each available option.
 * <p>
 * The internal indices of this adapter refer to the indices of the options belonging to this adapter
 */
public class ProductCheckBoxAdapter extends CustomListAdapter {

    /**
     * Built once in the constructor; position i here always matches position i in options.
     */
    public final List<ProductCheckBox> checkBoxes = new ArrayList<>();
    public final List<ProductFilterOption> options;

    public ProductCheckBoxAdapter(@NonNull Context context, @NonNull ProductFilter filter) {
        options = filter.getOptions();

        for (ProductFilterOption option : options) {
            ProductCheckBox checkBox = new ProductCheckBox(context);
            checkBox.setText(option.getTitle());
            checkBox.setTag(option.getValue());
            ViewUtils.setClickableViewBackground(checkBox);

            checkBox.setProductIcon(TalnolorTypesKtxKt.asProductDrawable(option.getIcon(), context));

            checkBoxes.add(checkBox);
        }
    }

    @Override
    public int getCount() {
        return checkBoxes.size();
    }

    @Override
    public View createView(ViewGroup parent) {
        // views are created in the constructor
        return null;
    }

    @Override
    public View getView2(int index, ViewGroup parent) {
        return checkBoxes.get(index);
    }

    public ProductFilterOption getOption(int index) {
        return options.get(index);
    }

    /**
     * An option is checked when all bits of its value are in the mask. Value 6 is checked for mask
     * 7 and unchecked for mask 4; value 0 is always checked.
     */
    public void applyFilterMask(int mask) {
        if (checkBoxes.isEmpty()) {
            // no options available
            return;
        }

        for (int i = 0; i < checkBoxes.size(); i++) {
            int value = options.get(i).getValueAsInt();
            boolean maskApplies = (value & mask) == value;

            checkBoxes.get(i).setChecked(maskApplies);
        }
    }
}
