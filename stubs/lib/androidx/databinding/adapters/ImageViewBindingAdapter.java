// Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters), written
// from its callers: the generated bindings in de.talnolor.android.databinding.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Binding setter of ImageView's drawable. */
public class ImageViewBindingAdapter {

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
