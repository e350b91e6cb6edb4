// Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters), written
// from its callers: the generated bindings in de.talnolor.android.databinding.
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

/** Conversions that bindings apply between an expression's value and a setter's type. */
public class Converters {

    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
