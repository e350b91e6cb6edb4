/*
 * Menu row that picks one entry from parallel text and value arrays. setChoices supplies both
 * arrays, a Preset is matched against the values to set selectedIndex, handleClick shows the texts
 * as an AlertDialog list titled with the label, and getTextValue returns the value at
 * selectedIndex. getView defaults the selection to the first entry and shows its text as the
 * sublabel.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

public class ChoiceBoxDialogScreenItem extends MenuItemDialogScreenItem {

    String[] texts;
    private String values[];
    /**
     * -1 means nothing is selected; getTextValue then returns null.
     */
    int selectedIndex = -1;

    public ChoiceBoxDialogScreenItem(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = super.getView();
        if (selectedIndex < 0) {
            if (texts != null && texts.length > 0) {
                selectedIndex = 0;
            }
        }
        if (selectedIndex >= 0) {
            // Runs after super.getView so that subLabelView exists. For example, texts {"A","B"}
            // with no preset select index 0 and show "A".
            setStringValue(Attribute.SubLabel, texts[selectedIndex]);
            updateSublabel();
        }
        return v;
    }

    @Override
    public void setStringValue(Attribute attribute, String value) {
        if (attribute == Attribute.Preset) {
            if (values != null) {
                // There is no break: if a value repeats, the last matching index wins, and no
                // match leaves the selection as it was.
                for (int n = 0; n < values.length; n++) {
                    if (TextUtils.equals(values[n], value)) {
                        selectedIndex = n;
                    }
                }
            }
        }
        else {
            super.setStringValue(attribute, value);
        }
    }

    public void setChoices(String[] texts, String values[]) {
        this.texts = texts;
        this.values = values;
    }

    @Override
    public boolean handleClick() {
        if (texts != null) {
            ChoiceClickListener listener = new ChoiceClickListener(this);
            new AlertDialog.Builder(context).setItems(texts, listener).setTitle(getStringValue(Attribute.Label)).show();
        }
        return true;
    }

    @Override
    public String getTextValue() {
        return selectedIndex >= 0 ? values[selectedIndex] : null;
    }
}
