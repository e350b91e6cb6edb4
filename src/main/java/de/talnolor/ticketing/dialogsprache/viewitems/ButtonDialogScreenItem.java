/*
 * A menu-style dialog item that reuses MenuItemDialogScreenItem's rendering, attributes and click
 * handling unchanged.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.content.Context;

public class ButtonDialogScreenItem extends MenuItemDialogScreenItem {

    public ButtonDialogScreenItem(Context context) {
        super(context);
    }

}
