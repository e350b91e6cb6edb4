/*
 * A menu-style row that renders like MenuItemDialogScreenItem but reports every click as handled
 * without acting on it.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.content.Context;

public class TextViewDialogScreenItem extends MenuItemDialogScreenItem {

    public TextViewDialogScreenItem(Context context) {
        super(context);
    }

    @Override
    public boolean handleClick() {
        return true;
    }

}
