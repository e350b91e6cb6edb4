package de.talnolor.ui.feedback;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;

/**
 * Single-choice dialog that reports button clicks to a Callback. The items, the title and the
 * preselected index are kept in fields, not in the arguments Bundle.
 */
public class ChoiceDialog extends DialogFragment {
    final Callback callback;
    CharSequence[] items;
    String label;
    private int checkedItem;

    private String title;
    private String negativeButtonText;
    private String positiveButtonText;

    /**
     * Used by the framework when it recreates the dialog, for example after a rotation. The
     * callback is gone then, so the recreated dialog closes itself in onCreate.
     */
    public ChoiceDialog() {
        this(null, null, -1, null);
    }

    /**
     * Create a ChoiceDialog with custom button texts.
     *
     * @param positiveButtonText the custom positive button text
     * @param negativeButtonText the custom negative button text
     * @param title              the title of the shown dialog
     * @param items              a list of items that are displayed as choices
     * @param checkedItem        the default selected item
     * @param callback           a callback that is notified on button clicks
     */
    public ChoiceDialog(String positiveButtonText, String negativeButtonText, String title, CharSequence[] items, int checkedItem, Callback callback) {
        // The four-argument constructor runs first and leaves both button texts null, so the
        // values set here replace those nulls.
        this(title, items, checkedItem, callback);
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
    }

    /**
     * Create a ChoiceDialog.
     *
     * @param title       the title of the shown dialog
     * @param items       a list of items that are displayed as choices
     * @param checkedItem the default selected item
     * @param callback    a callback that is notified on button clicks
     */
    public ChoiceDialog(String title, CharSequence[] items, int checkedItem, Callback callback) {
        super();
        this.items = items;
        this.title = title;
        this.checkedItem = checkedItem;
        this.callback = callback;
        // Every instance is registered with MemoryLeakFragmentCounter, including those built
        // through the six-argument constructor.
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null text means no custom text was given, so the resource default is used. This
        // happens here, not in the constructor, because getResources needs the fragment attached.
        if (positiveButtonText == null) {
            positiveButtonText = getResources().getString(R.string.haf_dialog_choice_positive_button);
        }
        if (negativeButtonText == null) {
            negativeButtonText = getResources().getString(R.string.haf_dialog_choice_negative_button);
        }
        if (callback == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.title);
        // checkedItem is the index preselected when the dialog opens; AlertDialog treats -1 as
        // nothing selected.
        if (label == null && items != null && checkedItem >= 0 && checkedItem < items.length) {
            label = items[checkedItem].toString();
        }
        builder.setSingleChoiceItems(items, checkedItem, (dialog, which) -> label = items[which].toString());
        builder.setPositiveButton(positiveButtonText, (dialog, which) -> callback.onPositiveClick(label));
        builder.setNegativeButton(negativeButtonText, (dialog, which) -> callback.onNegativeClick());
        return builder.create();
    }

    /**
     * A Callback is used by a ChoiceDialog to notify on user actions.
     */
    public interface Callback {
        void onPositiveClick(String label);

        void onNegativeClick();
    }
}
