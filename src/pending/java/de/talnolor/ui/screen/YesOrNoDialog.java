package de.talnolor.ui.screen;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import de.talnolor.main.IYesOrNoListener;

/**
 * Dialog that represents a question with "yes" and "no" buttons
 */
public final class YesOrNoDialog {

    // the actual Dialog
    private AlertDialog dialog = null;

    /**
     * Construct a dialog that represents a question with "yes" and "no" buttons
     *
     * @param context          {@link Context} for the {@link AlertDialog}
     * @param yesOrNoListener  a {@link IYesOrNoListener} that is notified of the answer
     * @param question         a String that presents a question which can be answered with "yes" or
     *                         "no"
     * @param reasonForWarning is the error Id which is passed on to the listener
     */
    public YesOrNoDialog(Context context, IYesOrNoListener yesOrNoListener,
                         String title, String question, int reasonForWarning,
                         String yesText, String noText) {
        // A single listener serves yes, no and cancel, and carries reasonForWarning on to the
        // IYesOrNoListener.
        YesOrNoDialogListener yesOrNoDialogListener = new YesOrNoDialogListener(this, yesOrNoListener,
                reasonForWarning);
        // The dialog is built once here; show() always displays this same instance.
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(question)
                .setPositiveButton(yesText, yesOrNoDialogListener)
                .setNegativeButton(noText, yesOrNoDialogListener)
                .setOnCancelListener(yesOrNoDialogListener).create();
    }

    /**
     * Construct a dialog that represents a question with "yes" and "no" buttons
     *
     * @param context          {@link Context} for the {@link AlertDialog}
     * @param yesOrNoListener  a {@link IYesOrNoListener} that is notified of the answer
     * @param question         a String that presents a question which can be answered with "yes" or
     *                         "no"
     * @param reasonForWarning is the error Id which is passed on to the listener
     */
    public YesOrNoDialog(Context context, IYesOrNoListener yesOrNoListener,
                         String question, int reasonForWarning) {
        // Uses the haf_warning title and the haf_yes and haf_no button texts.
        this(context, yesOrNoListener, context.getResources().getString(R.string.haf_warning), question,
                reasonForWarning, context.getResources().getString(de.talnolor.android.R.string.haf_yes),
                context.getResources().getString(de.talnolor.android.R.string.haf_no));
    }

    /**
     * Construct a dialog that represents a question with "yes" and "no" buttons
     *
     * @param context          {@link Context} for the {@link AlertDialog}
     * @param yesOrNoListener  a {@link IYesOrNoListener} that is notified of the answer
     * @param question         a String that presents a question which can be answered with "yes" or
     *                         "no"
     * @param reasonForWarning is the error Id which is passed on to the listener
     */
    public YesOrNoDialog(Context context, IYesOrNoListener yesOrNoListener,
                         String title, String question, int reasonForWarning) {
        // Uses the given title with the haf_yes and haf_no button texts.
        this(context, yesOrNoListener, title, question,
                reasonForWarning, context.getResources().getString(de.talnolor.android.R.string.haf_yes),
                context.getResources().getString(de.talnolor.android.R.string.haf_no));
    }


    /**
     * Unlike the other constructor without a title, this one uses the haf_hint string as title
     * instead of haf_warning.
     */
    public YesOrNoDialog(Context context, IYesOrNoListener yesOrNoListener,
                         String question, int reasonForWarning, String yesText, String noText) {
        this(context, yesOrNoListener, context.getResources().getString(R.string.haf_hint), question,
                reasonForWarning, yesText, noText);
    }


    /**
     * Show this dialog
     */
    public void show() {
        dialog.show();
    }

    /**
     * Shortcut to construct a yes or no dialog, and calls the given runnable when "yes" button was
     * pressed
     *
     * @param context    {@link Context} for the {@link AlertDialog}
     * @param question   a String that presents a question which can be answered with "yes" or "no"
     * @param onPositive is the runnable that is called, when "yes" was pressed
     */
    public static void executeOnYes(Context context, String question, Runnable onPositive) {
        // Passes reason 0, so the listener sees 0 as the warning id, along with the haf_warning
        // title and the haf_yes and haf_no texts.
        new YesOrNoDialog(context, new RunnableYesListener(onPositive), question, 0).show();
    }

}
