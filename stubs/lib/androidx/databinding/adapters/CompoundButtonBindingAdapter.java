// Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters), written
// from its callers: the generated bindings in de.talnolor.android.databinding.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;

/** Binding setters of CompoundButton: its checked state and its change listeners. */
public class CompoundButtonBindingAdapter {

    /** Sets the state only when it differs, so no change listener is told of a non-change. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    /** Calls the listener on each change and then tells attrChange, for two-way binding. */
    public static void setListeners(CompoundButton view, CompoundButton.OnCheckedChangeListener listener,
            InverseBindingListener attrChange) {
        if (attrChange == null) {
            view.setOnCheckedChangeListener(listener);
            return;
        }
        view.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                listener.onCheckedChanged(buttonView, isChecked);
            }
            attrChange.onChange();
        });
    }
}
