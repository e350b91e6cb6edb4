/*
 * Horizontal ticket row built from the haf_ticket_entry_view layout: construction inflates it and
 * caches its icon, name and info views, and the setters then fill the texts and toggle the icon.
 * Each setter checks its view for null first, so a layout lacking one of these ids leaves that
 * setter without effect.
 */
package de.talnolor.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class TicketEntryView extends LinearLayout {

    ImageView iconView;
    TextView infoView, nameView;

    public TicketEntryView(Context context) {
        super(context);
        init();
    }

    public TicketEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TicketEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_ticket_entry_view, this, true);
        // The lookups must follow inflation; before it these ids are not in this view's tree.
        iconView = (ImageView) findViewById(R.id.image_ticketentry);
        nameView = (TextView)  findViewById(R.id.text_ticketentry_name);
        infoView = (TextView) findViewById(R.id.text_ticketentry_info);
    }

    public void setNameText(CharSequence name) {
        if (nameView != null) {
            nameView.setText(name);
            // Filling the text also forces the view visible, so a view hidden by the layout shows
            // once filled.
            nameView.setVisibility(View.VISIBLE);
        }
    }

    public void setInfoText(CharSequence text) {
        if (infoView != null) {
            infoView.setText(text);
            infoView.setVisibility(View.VISIBLE);
        }
    }

    public void setImageVisibility(boolean visible) {
        if (iconView != null) {
            // GONE rather than INVISIBLE frees the icon's space in the row.
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
