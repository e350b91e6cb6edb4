/*
 * Compound horizontal row that inflates its own layout into itself and exposes an image, a name
 * and an info text. Every constructor runs initViews, so the child views are looked up once,
 * before any setter can be used.
 */
package de.talnolor.ticketing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

/**
 * Row showing a ticket's image, name and info text.
 */
public class TicketEntryView extends LinearLayout {

    public ImageView imageView;
    public TextView nameView;
    public TextView infoView;

    public TicketEntryView(Context context) {
        super(context);
        initViews();
    }

    public TicketEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TicketEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ticket_entry, this, true);

        imageView = findViewById(R.id.image_ticket_entry);
        nameView = findViewById(R.id.text_ticket_name);
        infoView = findViewById(R.id.text_ticket_info);
    }

    public void setImageVisibility(boolean visible) {
        ViewUtils.setVisible(imageView, visible);
    }

    /**
     * Setting text also forces the view visible, so the info line shows as soon as any text is
     * set. A layout without this id is tolerated by the null check.
     */
    public void setInfoText(CharSequence text) {
        if (infoView != null) {
            infoView.setText(text);
            infoView.setVisibility(VISIBLE);
        }
    }

    /**
     * Follows the same pattern as setInfoText, applied to the name view.
     */
    public void setNameText(CharSequence name) {
        if (nameView != null) {
            nameView.setText(name);
            nameView.setVisibility(VISIBLE);
        }
    }
}
