package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for looking up icons/drawables based on the product textual
 * content. It also allows better localization as it has to be identified
 * by the app. In addition, it resolves the concept of product icons and
 * product group icons.
 */
public class ProductGroupResourceProvider {

    /**
     * Indices into the parallel haf_prodgroup_* arrays, not resource ids. Their order decides
     * which group claims a product bit first.
     */
    public int[] groupIds;

    public final Context context;

    public ProductGroupResourceProvider(Context context, int groupIdsResId) {
        this.context = context;

        // Starts with every group index from the resource. The other constructors narrow this list
        // afterwards.
        this.groupIds = context.getResources().getIntArray(groupIdsResId);
    }

    /**
     * Creates a provider for a single Product Mask
     *
     * @param context
     * @param groupIdsResId
     * @param productMask
     */
    public ProductGroupResourceProvider(Context context, int groupIdsResId, int productMask) {
        this(context, groupIdsResId);

        // Must run after this(...), because getGroupIdsForMask iterates the full group list set up
        // there.
        this.groupIds = getGroupIdsForMask(productMask);
    }

    /**
     * Creates a provider for a list of products.
     *
     * @param context
     * @param groupIdsResId
     * @param location      the Location (e.g. StationTable) to determine the products from
     */
    public ProductGroupResourceProvider(Context context, int groupIdsResId, Location location) {
        this(context, groupIdsResId);

        // A null location or null product list keeps all groups. An empty list gives mask 0 and
        // therefore no groups.
        if (location != null && location.getProducts() != null) {
            int productMask = 0;
            for (Product e : location.getProducts()) {
                productMask |= e.getProductClass();
            }

            this.groupIds = getGroupIdsForMask(productMask);
        }
    }

    /*
     * retrieve index of possible icons based on mask
     */
    public final int[] getGroupIdsForMask(int productMask) {
        List<Integer> productGroupIds = new ArrayList<Integer>();
        int[] masks = context.getResources().getIntArray(R.array.haf_prodgroup_bitfields);

        // Groups are matched greedily in list order, and matched bits are cleared. With masks
        // A=0b0011 and B=0b0101 and productMask 0b0101, A takes bit 0, and B still matches on bit
        // 2.
        for (int i : this.groupIds) {
            if ((masks[i] & productMask) != 0) {
                productGroupIds.add(i);
                // remove matched bits from the mask, so only "real" products
                // match will be kept
                productMask &= ~masks[i];
            }
        }

        int[] indices = new int[productGroupIds.size()];
        for (int i = 0; i < productGroupIds.size(); i++) {
            indices[i] = productGroupIds.get(i);
        }

        return indices;
    }

    /**
     * index is a position within groupIds, not a raw group index. Each call reloads the whole
     * string array.
     */
    public String getGroupKey(int index) {
        return getGroupStringValues(R.array.haf_prodgroup_keys)[index];
    }

    public final int[] getGroupIntValues(int arrayResId) {
        int[] out = new int[groupIds.length];
        int[] values = context.getResources().getIntArray(arrayResId);

        for (int i = 0; i < groupIds.length; i++) {
            // Every array read this way needs an entry for each group index, in the same order as
            // the bitfields.
            out[i] = values[groupIds[i]];
        }

        return out;
    }

    public final String[] getGroupStringValues(int arrayResId) {
        String[] out = new String[groupIds.length];
        String[] values = context.getResources().getStringArray(arrayResId);

        for (int i = 0; i < groupIds.length; i++) {
            out[i] = values[groupIds[i]];
        }

        return out;
    }

    /**
     * @return number of product-groups available for the Object
     */
    public int getGroupCount() {
        return groupIds.length;
    }

    /**
     * @param index index of product-group icon to get (use result of getGroupCount to iterate over icons)
     * @return Drawable for the product-group (e.g. to be displayed directly on a Canvas or within an Icon)
     */
    public Drawable getGroupIcon(int index) {
        return new ProductResourceProvider(context, getGroupKey(index)).getDrawable();
    }

    /**
     * @param index index of product-group icon to get (use result of getGroupCount to iterate over icons
     * @return resourceID for the productGroup
     */
    @DrawableRes
    public int getGroupIconResId(int index) {
        return new ProductResourceProvider(context, getGroupKey(index)).getDrawableResourceId();
    }

    /**
     * @param index index of the product-group icon to get (use result of getGroupCount to iterate over icons
     * @return map resourceId for the product-group
     */
    @DrawableRes
    public int getGroupMapIconResId(int index) {
        return new ProductResourceProvider(context, getGroupKey(index)).getMapDrawableResourceId();
    }

    public int getGroupMask(int index) {
        return getGroupMasks()[index];
    }

    public int[] getGroupMasks() {
        return getGroupIntValues(R.array.haf_prodgroup_bitfields);
    }

    public String getGroupName(int index) {
        return getGroupNames()[index];
    }

    public String[] getGroupNames() {
        return getGroupStringValues(R.array.haf_prodgroup_names);
    }
}
