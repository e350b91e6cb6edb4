/*
 * A ButtonDialogScreenItem subtype that adds no behaviour; it renders and responds exactly like
 * its parent.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.content.Context;

public class ContinueButtonDialogScreenItem extends ButtonDialogScreenItem {

    public ContinueButtonDialogScreenItem(Context context) {
        super(context);
    }

}
