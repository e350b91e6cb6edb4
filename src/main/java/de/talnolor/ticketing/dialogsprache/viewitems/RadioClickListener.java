package de.talnolor.ticketing.dialogsprache.viewitems;

import android.view.View;

/**
 * Checks the clicked {@link RadioDialogScreenItem} and unchecks the other items of its group.
 */
class RadioClickListener implements View.OnClickListener {

    private final RadioDialogScreenItem item;

    RadioClickListener(RadioDialogScreenItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.items != null) {
            for (RadioDialogScreenItem other : item.items) {
                other.setChecked(false);
            }
        }
        item.setChecked(true);
    }
}
