/*
 * Maps message and place icon names to drawable resources by adding the "haf_" prefix and looking
 * them up through GraphicUtils, and cuts a bitmap to the shape of a mask. Message icons pass a
 * fixed unknown-info icon as the default to the lookup. Navigation icons give null when the place
 * has no icon name.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talnolor.common.R;
import de.talnolor.data.Message2;
import de.talnolor.data.PlaceInfo;

import java.util.Locale;

public class ImageUtils
{
    public static Drawable getMessageIconByType(Context context, Message2 message2)
    {
        int resId = getMessageIconResIdByType(context, message2);
        return GraphicUtils.getDrawableOrNull(context, resId);
    }

    public static int getMessageIconResIdByType(Context context, Message2 message)
    {
        String iconName = null;
        if (message != null && message.getIconName() != null)
        {
            // The prefix links icon names to the app's drawable names. For example, icon name "x"
            // is looked up as "haf_x". A null message or a null icon name leaves iconName null, so
            // only the default is left.
            iconName = "haf_" + message.getIconName();
        }

        int defaultIconResId = R.drawable.haf_attr_info_unknown;
        return GraphicUtils.getIconResIdByName(context, iconName, defaultIconResId);
    }

    public static Drawable getNavigationIcon(Context context, PlaceInfo placeInfo)
    {
        if (placeInfo.getIconName() != null)
            return GraphicUtils.getDrawableByName(context, ("haf_" + placeInfo.getIconName()).toLowerCase(Locale.ROOT));
        return null;
    }

    /**
     * The bitmap cut to the shape of the mask, or null without a bitmap or a mask.
     */
    public static Bitmap maskBitmap(Bitmap bitmap, Bitmap mask)
    {
        if (bitmap == null || mask == null) {
            return null;
        }
        // GraphicUtils.mask takes a Drawable, so the mask bitmap is wrapped in a BitmapDrawable
        // created without Resources.
        return GraphicUtils.mask(bitmap, new BitmapDrawable(null, mask));
    }
}
