/*
 * Radio row that forms a group with the other items sharing the same list. Each constructor
 * appends itself to that list, and the first item added starts checked. When an item's text value
 * equals its Preset, in whichever order the two are set, every item in the group is unchecked and
 * this one is checked. getTextValue returns the stored value only for a checked item, so reading a
 * group with exactly one checked item yields one non-null value.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import de.talnolor.android.R;

import java.util.List;

public class RadioDialogScreenItem extends DialogScreenItem {

    final List<RadioDialogScreenItem> items;
    private final Context context;
    private String label;
    private String variable;
    private String preset;
    /**
     * Kept apart from radioButton so the state exists before getView and survives views being
     * rebuilt.
     */
    private volatile boolean checked;
    private RadioButton radioButton;

    public RadioDialogScreenItem(Context context, List<RadioDialogScreenItem> items) {
        this.context = context;
        this.items = items;
        if (items != null) {
            items.add(this);
        }
        // Only the first member is pre-checked; later members start unchecked.
        if (items != null && items.size() == 1) {
            setChecked(true);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.haf_fasttrack_dialogscreenitem_radioitem, null,
                false);
        TextView labelView = (TextView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_label);
        if (labelView != null) {
            if (!TextUtils.isEmpty(label)) {
                labelView.setText(label);
            }
            else{
               labelView.setVisibility(View.GONE);
            }
        }
        radioButton = (RadioButton) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_radiobutton);
        if (radioButton!= null) {
            radioButton.setOnClickListener(new RadioClickListener(this));
            // Re-applies the stored state to the newly inflated button.
            setChecked(checked);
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
        } else
        if (attribute == Attribute.Preset) {
            preset = value;
            selectIfPreset();
        }
    }

    @Override
    public String getTextValue() {
        return checked ? super.getTextValue() : null;
    }

    @Override
    public void setTextValue(String value) {
        super.setTextValue(value);
        selectIfPreset();
    }

    private void selectIfPreset() {
        // Reads the raw stored value and bypasses getTextValue's checked filter, which would
        // return null for an unchecked item.
        String text = super.getTextValue();
        if (text != null && preset != null && text.equals(preset)) {
            if (items != null) {
                // The loop also unchecks this item; the setChecked(true) below re-checks it.
                for (RadioDialogScreenItem item : items) {
                    item.setChecked(false);
                }
            }
            setChecked(true);
        }
    }

    final void setChecked(boolean checked) {
        this.checked = checked;
        if (radioButton != null) {
            radioButton.setChecked(checked);
        }
    }
}
