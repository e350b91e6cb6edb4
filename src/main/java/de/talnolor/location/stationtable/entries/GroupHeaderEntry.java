/*
 * Header row for one product group of the station table. The constructor resolves the title,
 * subtitle and icon from the configured STB_GROUPS filter options at the given index. The index
 * Integer.MAX_VALUE selects a default group with the default name instead of a configured option.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.android.R;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.utils.TalnolorTypesKtxKt;
import de.talnolor.utils.ProductResourceProvider;

/**
 * Header entry of a product group in the station table
 */

public class GroupHeaderEntry implements StationTableEntry2 {

    public final CharSequence title;
    public final CharSequence subtitle;
    public final Drawable icon;
    public final int groupIndex;

    public GroupHeaderEntry(Context context, int groupIndex) {
        this.groupIndex = groupIndex;
        Drawable productDrawable = null;
        // Integer.MAX_VALUE marks the default group; any other index is looked up directly in the
        // configured option list.
        if (groupIndex != Integer.MAX_VALUE) {
            ProductFilterOption option = ProductFilterConfig.getFilterOptions(context, ProductFilterConfig.ConfigKey.STB_GROUPS).getOptions().get(groupIndex);
            title = option.getTitle();
            // The subtitle inserts the group title into the haf_descr_header_suffix format string.
            subtitle = context.getString(R.string.haf_descr_header_suffix, option.getTitle());
            productDrawable = TalnolorTypesKtxKt.asProductDrawable(option.getIcon(), context);
        } else {
            title = context.getText(R.string.haf_stationtable_group_default_name);
            subtitle = context.getString(R.string.haf_descr_header_suffix, context.getString(R.string.haf_stationtable_group_default_name));
        }
        // fall back to the default product icon if the group has none
        icon = productDrawable != null ? productDrawable : ProductResourceProvider.getDefaultResources(context).getDrawable();
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_entry_group_header;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }
}
