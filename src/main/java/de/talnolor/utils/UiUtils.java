package de.talnolor.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Small helpers for showing feedback to the user.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** Shows the string resource as a short toast. */
    public static void showToast(@Nullable Context context, @StringRes int textResId) {
        showToast(context, textResId, Toast.LENGTH_SHORT);
    }

    /** Shows the string resource as a toast of the given duration ({@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}). */
    public static void showToast(@Nullable Context context, @StringRes int textResId, int duration) {
        if (context != null) {
            showToast(context, context.getString(textResId), duration);
        }
    }

    /** Shows the text as a short toast; nothing is shown for a null text. */
    public static void showToast(@Nullable Context context, @Nullable CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows the text as a toast of the given duration; nothing is shown without context or text. */
    public static void showToast(@Nullable Context context, @Nullable CharSequence text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
