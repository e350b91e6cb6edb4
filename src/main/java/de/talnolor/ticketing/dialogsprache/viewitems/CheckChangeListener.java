package de.talnolor.ticketing.dialogsprache.viewitems;

import android.widget.CompoundButton;

/**
 * Keeps the state of a {@link CheckDialogScreenItem} in step with its check box, so the state
 * survives the next inflation of the item's view.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final CheckDialogScreenItem item;

    CheckChangeListener(CheckDialogScreenItem item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.setSelected(isChecked);
    }
}
