package de.talnolor.ticketing.dialogsprache.viewitems;

import android.content.DialogInterface;

/**
 * Takes the choice picked in the list dialog of a {@link ChoiceBoxDialogScreenItem}: the item
 * reports the matching value and shows the chosen text as its sublabel.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {

    private final ChoiceBoxDialogScreenItem item;

    ChoiceClickListener(ChoiceBoxDialogScreenItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        item.selectedIndex = which;
        item.setStringValue(DialogScreenItem.Attribute.SubLabel, item.texts[which]);
        item.updateSublabel();
    }
}
