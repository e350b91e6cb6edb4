/*
 * Shows the terms text, whose links can be tapped, above a check box labelled with the
 * confirmation string. A caller sets the text through setClickableMessage and reads the box's
 * state through isConfirmed; the box starts unchecked.
 */
package de.norlalin.htd.android.lib.ui.view.agb;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;

/**
 * The terms (AGB) text with its clickable link, and a check box by which the user confirms them.
 */
public class AgbConfirmedView extends LinearLayout {
    private final TextView messageView;
    private final CheckBox confirmBox;

    public AgbConfirmedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 density-independent pixels converted to screen pixels and truncated, e.g. 32 px at
        // density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        // Without this movement method, link spans in the message would be drawn but would not
        // react to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(messageView);
        confirmBox = new CheckBox(context);
        confirmBox.setText(R.string.lbl_agb_confirm);
        addView(confirmBox);
    }

    public void setClickableMessage(CharSequence message) {
        messageView.setText(message);
    }

    public boolean isConfirmed() {
        return confirmBox.isChecked();
    }
}
