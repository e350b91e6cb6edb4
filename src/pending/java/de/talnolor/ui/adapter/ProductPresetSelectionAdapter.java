/*
 * Provides one button per product preset group name read from the presets resource array, and
 * builds all of them once in the constructor. getView hands back the cached button for a position,
 * ignoring the parent, and getEmptyView returns null.
 */
package de.talnolor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talnolor.android.R;
import de.talnolor.utils.ProductGroupResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class ProductPresetSelectionAdapter extends CustomListAdapter
{

    private Context context;
    private List<Button> buttons = new ArrayList<>();


    public ProductPresetSelectionAdapter(Context context)
    {
        this.context = context;
        reload();
    }


    private void reload()
    {
        // Clearing first keeps repeated reloads from appending a second set of buttons.
        buttons.clear();

        createButtons();
    }


    @SuppressLint("InflateParams")
    private void createButtons()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        ProductGroupResourceProvider resourceProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_presets);
        String[] buttonTitles = resourceProvider.getGroupNames();

        for (String title : buttonTitles)
        {
            // Inflated with no parent, which the InflateParams suppression covers, because the
            // button is handed out later through getView.
            Button button = (Button) inflater.inflate(R.layout.haf_button_product_preset, null);
            button.setText(title);
            buttons.add(button);
        }
    }


    @Override
    public int getCount()
    {
        return buttons.size();
    }


    @Override
    public View getView(int position, ViewGroup parent)
    {
        // Always returns the same cached instance for a given position; the parent is not used.
        return buttons.get(position);
    }


    @Override
    public View getEmptyView(ViewGroup parent)
    {
        return null;
    }

}
