package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.norlalin.htd.android.lib.R;

/**
 * Utility helpers for wiring options into android dialogs
 */
public final class DialogUtils2 {

    /**
     * Convenience method for using a custom dialog view within a dialog builder.
     * @param builder The dialog builder to set the view on
     * @param view The view to finally set
     * @return The builder instance
     */
    @SuppressLint("RestrictedApi")
    public static AlertDialog.Builder setDialogView(final AlertDialog.Builder builder, final View view) {
        // The same margin is applied left and right, with no padding at the top or bottom. This
        // setView overload is restricted API, hence the lint suppression.
        final int padding = builder
                .getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.dialog_horizontal_margin);

        final int initialPadding = padding;
        final int trailingPadding = padding;

        return builder.setView(view, initialPadding, 0, trailingPadding, 0);
    }

    /**
     * Wires the button text color for the given dialog.
     * @param context The base context
     * @param dialog The dialog to tint buttons for
     */
    public static void tintButtons(final Context context, final AlertDialog dialog) {
        final Window window = dialog.getWindow();
        // Without a window there are no buttons to tint.
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        // Posting defers the lookup until after the current layout pass, when the dialog's buttons
        // exist. The null checks cover dialogs without a given button.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // button1, button2 and button3 are the positive, negative and neutral buttons of
                // the AlertDialog layout.
                final Button positiveButton = decorView.findViewById(android.R.id.button1);
                if (positiveButton != null) {
                    positiveButton.setTextColor(AppTheme.getButtonColor(context));
                }

                final Button negativeButton = decorView.findViewById(android.R.id.button2);
                if (negativeButton != null) {
                    negativeButton.setTextColor(AppTheme.getButtonColor(context));
                }

                final Button neutralButton = decorView.findViewById(android.R.id.button3);
                if (neutralButton != null) {
                    neutralButton.setTextColor(AppTheme.getButtonColor(context));
                }
            }
        });
    }

    /**
     * Applies the text of the given options on the dialog builder.
     * @param builder The builder to apply the text on
     * @param options The options to get the data from
     */
    public static void applyTitle(final AlertDialog.Builder builder, final DialogOptions options) {

        // Text is taken from the options' message fields. A nonzero resource id wins over the
        // string, and with neither nothing is applied.
        final CharSequence title = options.getMessage();
        final int titleResId = options.getMessageResId();

        // Either res id or string input
        // Res id gets preferred
        if (titleResId != 0) {
            builder.setMessage(titleResId);
        } else if (!TextUtils.isEmpty(title)) {
            builder.setMessage(title);
        }
    }

    /**
     * Enables clickable links in the message body of the given dialog.
     * @param dialog The dialog to apply movement method on
     */
    public static void enableMessageLinks(final AlertDialog dialog) {
        final Window window = dialog.getWindow();
        if (window != null) {
            window
                    .getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so that the message view exists. Dialogs without a message
                            // view are skipped.
                            final TextView message = dialog.findViewById(android.R.id.message);
                            if (message != null) {
                                message.setMovementMethod(LinkMovementMethod.getInstance());
                            }

                        }
                    });
        }
    }

    /**
     * Applies the given button listener
     * @param dialog The dialog to use
     * @param which The button type
     * @param listener The listener which is applied
     */
    public static void setButtonListener(final AlertDialog dialog, final int which, final View.OnClickListener listener) {
        // Setting the button's own OnClickListener replaces AlertDialog's default handler, so the
        // dialog no longer dismisses itself on that click.
        final Window window = dialog.getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.post(new Runnable() {
                    final int mWhich = which;
                    final View.OnClickListener mListener = listener;
                    @Override
                    public void run() {
                        // The dialog must have this button when the runnable runs, because
                        // getButton's result is used without a null check.
                        Button btn = dialog.getButton(mWhich);
                        btn.setOnClickListener(mListener);
                    }
                });
            }
        }
    }

    /**
     * Sets the provided listener as neutral button callback
     * @param dialog The dialog to add the listener on
     * @param listener The listener to add
     */
    public static void setNeutralButton(final AlertDialog dialog, final View.OnClickListener listener) {
        setButtonListener(dialog, AlertDialog.BUTTON_NEUTRAL, listener);
    }

    /**
     * Applies the second text of the given options on the dialog builder
     * @param builder The builder instance of the dialog
     * @param options The user options to apply the text from
     */
    public static void applyMessage(final AlertDialog.Builder builder, final DialogOptions options) {
        // The options' title text and icon resource id are used. A nonzero resource id wins, and
        // with neither nothing is applied.
        final CharSequence icon = options.getTitle();
        final int iconResId = options.getIconResId();

        if (iconResId != 0) {
            builder.setTitle(iconResId);
        } else if (!TextUtils.isEmpty(icon)) {
            builder.setTitle(icon);
        }
        if (options.getIconRes() != 0) {
            builder.setIcon(options.getIconRes());
        }
    }

    /**
     * Convenience method for setting the positive button callback
     * @param dialog The dialog to add the listener on
     * @param listener The listener to add
     */
    public static void setPositiveButton(final AlertDialog dialog, final View.OnClickListener listener) {
        setButtonListener(dialog, AlertDialog.BUTTON_POSITIVE, listener);
    }
}
