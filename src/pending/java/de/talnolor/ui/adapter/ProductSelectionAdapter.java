/*
 * Provides one product checkbox per default product group and checks or unchecks them from an
 * integer product mask. createCheckBoxes and updateSelectedProducts both read the same resource
 * array in the same order, so checkbox i always matches group i. The last mask is kept in
 * selectedProducts and applied again after reload when it is positive.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductCheckBox;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectionAdapter extends CustomListAdapter
{

    private Context context;
    private List<ProductCheckBox> checkBoxes = new ArrayList<ProductCheckBox>();
    /**
     * The last mask passed to updateSelectedProducts; 0 means no selection has to be reapplied on
     * reload.
     */
    private int selectedProducts = 0;


    public ProductSelectionAdapter(Context context)
    {
        this.context = context;
        reload();
    }


    private void reload()
    {
        checkBoxes.clear();

        createCheckBoxes();

        // A mask of 0 is not reapplied, so freshly created boxes keep their initial state.
        if (selectedProducts > 0)
        {
            updateSelectedProducts(selectedProducts);
        }
    }


    /**
     * The mask is stored even when there are no boxes yet, so a later reload can apply it.
     */
    public void updateSelectedProducts(int productMask)
    {
        selectedProducts = productMask;

        if (checkBoxes.isEmpty())
        {
            return;
        }

        ProductGroupResourceProvider resourceProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default);

        for (int i = 0; i < checkBoxes.size(); i++)
        {
            int groupMask = resourceProvider.getGroupMask(i);
            // A group is checked only when all of its bits are in the mask; for example, group
            // 0b0110 with mask 0b0111 gives 0b0110 and is checked, while mask 0b0100 gives 0b0100
            // and is not.
            boolean isSelected = (groupMask & productMask) == groupMask;
            checkBoxes.get(i).setChecked(isSelected);
        }
    }


    private void createCheckBoxes()
    {
        ProductGroupResourceProvider resourceProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default);
        String[] buttonTitles = resourceProvider.getGroupNames();

        for (int i = 0; i < buttonTitles.length; i++)
        {
            ProductCheckBox button = new ProductCheckBox(context);
            button.setText(buttonTitles[i]);
            // The group mask is stored as an Integer tag, and updateContent reads it back from
            // there.
            button.setTag(resourceProvider.getGroupMask(i));
            ViewUtils.setClickableViewBackground(button);
            ProductResourceProvider entryIconProvider = new ProductResourceProvider(context, resourceProvider.getGroupIconIndex(i));
            button.setProductIcon(entryIconProvider.getDrawable());
            checkBoxes.add(button);
        }
    }


    @Override
    public int getCount()
    {
        return checkBoxes.size();
    }


    @Override
    public View getView(int position, ViewGroup parent)
    {
        final ProductCheckBox checkBox = checkBoxes.get(position);
        return checkBox;
    }


    public void updateContent()
    {
        for (int i = 0; i < checkBoxes.size(); i++)
        {
            // Each box is passed along with its position and its own group mask taken from the
            // tag.
            updateCheckBox(i, checkBoxes.get(i), (Integer) checkBoxes.get(i).getTag());
        }
    }


    /**
     * Does nothing in this class; it is protected so that a subclass can update each box from its
     * group mask.
     */
    protected void updateCheckBox(int position, ProductCheckBox checkBox, int productMask)
    {
    }


    @Override
    public View getEmptyView(ViewGroup parent)
    {
        return null;
    }
}
