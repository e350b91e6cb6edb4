package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Supplies the images of an HTML text (&lt;img src="name"&gt;) from the app's drawable resources:
 * src names a drawable, which is drawn at its intrinsic size. An unknown name gives no image.
 */
public class ResImageGetter implements Html.ImageGetter {

    private final Context context;

    public ResImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = GraphicUtils.getDrawableByName(context, source);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
