/*
 * Maps a POI icon name to a drawable from the common haf_poi_icons array, falling back to a
 * default POI drawable. The name is parsed once in the constructor into a zero-based index, with
 * -1 meaning no usable index. Each lookup opens the typed array, checks the index against its
 * length, reads the resource id and recycles the array. getDrawable loads that resource and passes
 * it through GraphicUtils.invalidateVectorCache.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import de.talnolor.common.R;

import java.util.Locale;

public class PoiResourceProvider {
    private final int iconIndex;
    private final Context context;

    public PoiResourceProvider(Context context, String iconName) {
        this.context = context;
        iconIndex = parseIconIndex(iconName);
    }

    // the icon name is a 1-based number, optionally prefixed with "poi" or "p"
    private int parseIconIndex(String icon) {
        if (icon == null) {
            return -1;
        }

        // "poi" must be tested before "p" because "p" would also match it. Case is ignored, so
        // "POI3" becomes "3" and gives index 2, and "p12" gives index 11. "0" gives -1, and so
        // does a non-number such as "x".
        if (icon.toLowerCase(Locale.ROOT).startsWith("poi")) {
            icon = icon.substring(3);
        } else if (icon.toLowerCase(Locale.ROOT).startsWith("p")) {
            icon = icon.substring(1);
        }

        try {
            return Integer.parseInt(icon) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getDrawableResourceId() {
        Resources res = context.getResources();
        TypedArray typedArray = res.obtainTypedArray(R.array.haf_poi_icons);

        int iconIndex;
        // An index past the end of the array falls back to the default, just like an unparsable
        // name.
        if (this.iconIndex >= 0 && this.iconIndex < typedArray.length()) {
            iconIndex = this.iconIndex;
        } else {
            iconIndex = -1;
        }

        int resourceID;
        if (iconIndex >= 0) {
            // The default also covers an array entry that is not a resource reference.
            resourceID = typedArray.getResourceId(iconIndex, R.drawable.haf_poi_default);
        } else {
            resourceID = R.drawable.haf_poi_default;
        }

        // The typed array is recycled on each call after the id has been read.
        typedArray.recycle();
        return resourceID;
    }

    public Drawable getDrawable() {
        Drawable drawable = ContextCompat.getDrawable(context, getDrawableResourceId());
        return GraphicUtils.invalidateVectorCache(drawable);
    }
}
