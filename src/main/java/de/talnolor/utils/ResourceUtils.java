package de.talnolor.utils;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.AnyRes;
import androidx.annotation.ArrayRes;

public class ResourceUtils {

    /**
     * get a all the data in an {@code <array>} xml-resource in an int[] instead of the
     * int-constant stored in it. Could be useful to create easily iterable lists from resources or
     * keep compatibility with older code.
     *
     * @param context
     * @param resId
     *          the resource id of an {@code <array>}
     * @return
     *          an array of resource ids
     */
    @AnyRes
    public static int[] getRessourceArray(Context context, @ArrayRes int resId) {
        // Entries that are not resource references come back as 0. An empty array gives an empty
        // int[].
        TypedArray ta = context.getResources().obtainTypedArray(resId);
        int[] resIds = new int[ta.length()];
        for (int i = 0; i < resIds.length; i++) {
            resIds[i] = ta.getResourceId(i, 0);
        }
        // Released only after every id has been copied out.
        ta.recycle();
        return resIds;
    }
}
