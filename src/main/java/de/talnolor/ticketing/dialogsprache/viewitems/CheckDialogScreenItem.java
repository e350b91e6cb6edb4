/*
 * Checkbox row for a dialog screen. The label and variable name come in through setStringValue and
 * the checked state through setSelected, and getView inflates a new row from that state on each
 * call. Only the variable can be read back through getStringValue, so the label is write-only. The
 * inflated checkbox gets a CheckChangeListener bound to this item.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.talnolor.android.R;

public class CheckDialogScreenItem extends DialogScreenItem {

    private final Context context;
    private boolean selected;
    private String label;
    private String variable;

    public CheckDialogScreenItem(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // Inflated with no parent and without attaching, so the caller decides where the row goes;
        // each call yields a separate view.
        final View view = LayoutInflater.from(context).inflate(R.layout.haf_fasttrack_dialogscreenitem_checkitem, null,
                false);
        TextView labelView = (TextView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_label);
        if (labelView != null) {
            if (!TextUtils.isEmpty(label)) {
                labelView.setText(label);
            }
            else{
                // An empty or null label hides the label view instead of showing blank text.
                labelView.setVisibility(View.GONE);
            }
        }
        CheckBox checkBox = (CheckBox) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_checkbox);
        if (checkBox != null) {
            // The state is pushed before the listener is attached, so setting the initial value
            // does not fire that listener.
            checkBox.setChecked(selected);
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        }
        return view;
    }

    @Override
    public String getStringValue(DialogScreenItem.Attribute attribute) {
        if (attribute == DialogScreenItem.Attribute.Variable) {
            return variable;
        }
        return null;
    }

    @Override
    public void setStringValue(DialogScreenItem.Attribute attribute, String value) {
        if (attribute == DialogScreenItem.Attribute.Label) {
            label = value;
        } else
        if (attribute == DialogScreenItem.Attribute.Variable) {
            variable = value;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
