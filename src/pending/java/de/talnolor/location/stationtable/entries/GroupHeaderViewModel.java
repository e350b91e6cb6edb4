/*
 * Resolves a product-group header's name, accessibility description and icon once, in the
 * constructor; the getters only return them. The description puts the group name into a suffix
 * string resource.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.android.R;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ProductResourceProvider;

@KeepViewModel
public class GroupHeaderViewModel {
    private final CharSequence groupName, contentDescription;
    private final Drawable groupIcon;
    private final int groupId;

    public GroupHeaderViewModel(Context ctx, int groupId) {
        ProductResourceProvider pgrp;
        this.groupId = groupId;
        // Integer.MAX_VALUE selects the fallback header, which uses the default group name and an
        // "unknown" product resource instead of looking the group up in the station-table group
        // array.
        if (groupId != Integer.MAX_VALUE) {
            ProductGroupResourceProvider prgrpi = new ProductGroupResourceProvider(ctx, R.array.haf_prodgroups_stationtable);
            groupName = prgrpi.getGroupName(groupId);
            contentDescription = ctx.getString(de.talnolor.common.R.string.haf_descr_header_suffix, prgrpi.getGroupName(groupId));
            // The group's icon index chooses the product resource whose drawable becomes the
            // header icon.
            pgrp = new ProductResourceProvider(ctx, prgrpi.getGroupIconIndex(groupId));
        } else {
            groupName = ctx.getText(de.talnolor.common.R.string.haf_stationtable_group_default_name);
            contentDescription = ctx.getString(de.talnolor.common.R.string.haf_descr_header_suffix, ctx.getString(de.talnolor.common.R.string.haf_stationtable_group_default_name));
            pgrp = new ProductResourceProvider(ctx, "unknown");
        }

        groupIcon = pgrp.getDrawable();
    }

    public CharSequence getGroupName() {
        return groupName;
    }

    public Drawable getGroupIcon() {
        return groupIcon;
    }

    public CharSequence getContentDescription() {
        return contentDescription;
    }

    public int getGroupID() {
        return groupId;
    }
}
