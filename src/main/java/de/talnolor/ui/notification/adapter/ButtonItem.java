/*
 * A tree node whose value is a button label and which carries the click listener FooterViewHolder
 * attaches to its add button on bind.
 */
package de.talnolor.ui.notification.adapter;

import android.view.View;

import de.talnolor.ui.adapter.TreeRecyclerAdapter.ValueNode;

public class ButtonItem extends ValueNode<CharSequence> {

    public final View.OnClickListener clickListener;

    public ButtonItem(int type,
                      CharSequence label,
                      View.OnClickListener clickListener) {
        super(type, label);
        this.clickListener = clickListener;
    }

    /**
     * The label is the node value given to the constructor.
     */
    public CharSequence getLabel() {
        return getValue();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
