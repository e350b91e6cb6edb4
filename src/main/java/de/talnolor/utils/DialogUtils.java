/*
 * Builds and shows an OK-only alert dialog whose scrollable text keeps its links clickable.
 */
package de.talnolor.utils;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.ui.listener.LinkMovementFactory;

/**
 * Dialog helpers.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Shows a scrollable dialog with the given title whose content may hold clickable links.
     */
    public static AlertDialog showDialogWithClickableContent(Context context, CharSequence title, CharSequence content) {
        // Converts 16 dp to pixels; at density 2.0 that is 32 px, with any fraction dropped.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setPadding(padding, padding, padding, padding);
        text.setText(content);
        // Without this movement method, link spans in the content would not react to taps.
        text.setMovementMethod(LinkMovementFactory.getInstance());
        // The scroll view lets long content scroll inside the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        // The null listener means OK only dismisses the dialog. The dialog is returned already
        // showing.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
