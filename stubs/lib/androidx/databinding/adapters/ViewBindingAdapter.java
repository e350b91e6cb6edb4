// Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters), written
// from its callers: the generated bindings in de.talnolor.android.databinding.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Binding setters of View: its background and its click listener with clickability. */
public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Sets the listener first, as that makes the view clickable, then the given clickability. */
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
