// Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters), written
// from its callers: the generated bindings in de.talnolor.android.databinding.
package androidx.databinding.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

/** Binding setters of TextView: its text and the text-change listeners. */
public class TextViewBindingAdapter {

    /** The app's id resource "textWatcher": the view tag key of the watcher set here. */
    private static int sWatcherTagKey;

    /** Sets the text unless the view already shows the same, so the cursor and the watchers rest. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (text != null && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }

    /**
     * Puts one watcher on the view that calls the given listeners; attrChanged is told after each
     * change of the text, for two-way binding. The watcher set here before is removed.
     */
    public static void setTextWatcher(TextView view, BeforeTextChanged before, OnTextChanged on,
            AfterTextChanged after, InverseBindingListener textAttrChanged) {
        TextWatcher newWatcher = null;
        if (before != null || on != null || after != null || textAttrChanged != null) {
            newWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
                    if (before != null) {
                        before.beforeTextChanged(s, start, count, afterCount);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
                    if (on != null) {
                        on.onTextChanged(s, start, beforeCount, count);
                    }
                    if (textAttrChanged != null) {
                        textAttrChanged.onChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (after != null) {
                        after.afterTextChanged(s);
                    }
                }
            };
        }
        if (sWatcherTagKey == 0) {
            Context context = view.getContext();
            sWatcherTagKey = context.getResources().getIdentifier("textWatcher", "id", context.getPackageName());
        }
        TextWatcher oldWatcher = (TextWatcher) view.getTag(sWatcherTagKey);
        view.setTag(sWatcherTagKey, newWatcher);
        if (oldWatcher != null) {
            view.removeTextChangedListener(oldWatcher);
        }
        if (newWatcher != null) {
            view.addTextChangedListener(newWatcher);
        }
    }

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
