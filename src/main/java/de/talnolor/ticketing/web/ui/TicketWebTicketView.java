package de.talnolor.ticketing.web.ui;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

/**
 * A class that shows a TicketWeb ticket entry in the ticket overview list.
 */
public class TicketWebTicketView extends FrameLayout {

    private TextView priceText;
    private TextView titleText;
    private TextView validityBeginText;
    private TextView validityEndText;
    private TextView statusText;
    private ImageView statusImage;
    private ProgressBar progressBar;
    private LinearLayout errorView;

    /**
     * Constructor
     *
     * @param context the context
     */
    public TicketWebTicketView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the inflated views become children of this FrameLayout,
        // so the lookups below find them.
        inflater.inflate(R.layout.haf_view_webticket, this, true);

        priceText = findViewById(de.talnolor.common.R.id.ticketweb_price_text);
        titleText = findViewById(de.talnolor.common.R.id.ticketweb_title_text);
        validityBeginText = findViewById(de.talnolor.common.R.id.ticketweb_validity_begin_text);
        validityEndText = findViewById(de.talnolor.common.R.id.ticketweb_validity_end_text);

        statusText = findViewById(de.talnolor.common.R.id.ticketweb_ticket_status_text);
        statusImage = findViewById(de.talnolor.common.R.id.ticketweb_ticket_status_img);
        progressBar = findViewById(de.talnolor.common.R.id.ticketweb_progressbar);
        errorView = findViewById(de.talnolor.common.R.id.ticketweb_error_view);
    }


    /**
     * Sets the displayed text for the ticket price.
     *
     * @param price The displayed text
     */
    public void setTextTicketPrice(String price) {
        priceText.setText(price);
    }

    /**
     * Sets the displayed text for the ticket title.
     *
     * @param title The displayed text
     */
    public void setTextTicketTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Sets the validity begin text.
     *
     * @param validityBegin The displayed text
     */
    public void setTextTicketValidityBegin(final String validityBegin) {
        // Null or empty text clears the current text. The adapter passes "" when the date
        // is 0.
        if (validityBegin != null && !validityBegin.isEmpty()) {
            validityBeginText.setText(validityBegin);
        } else {
            validityBeginText.setText("");
        }
    }

    /**
     * Sets the validity end text.
     *
     * @param validityEnd The displayed text
     */
    public void setTextTicketValidityEnd(final String validityEnd) {
        // Same rule as for the begin text.
        if (validityEnd != null && !validityEnd.isEmpty()) {
            validityEndText.setText(validityEnd);
        } else {
            validityEndText.setText("");
        }
    }

    /**
     * Sets the displayed text for the ticket status.
     *
     * @param status The displayed text
     */
    public void setTextTicketStatus(String status) {
        statusText.setText(status);
    }

    /**
     * Set shown image for the ticket status
     *
     * @param drawableId - the drawable resource id
     */
    public void setImageTicketStatus(int drawableId) {
        // Ids of 0 or less do nothing. Visibility then stays as set by setLoading.
        if (statusImage != null && drawableId > 0) {
            ViewUtils.setVisibility(statusImage, true);
            // Showing an image always hides the progress bar, even after setLoading(true).
            setLoading(false);
            statusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        }
    }

    /**
     * Shows the progress bar and hides the status image while loading.
     *
     * @param loading true if we are loading, false otherwise
     */
    public void setLoading(boolean loading) {
        // The status image and the progress bar are never visible together.
        ViewUtils.setVisibility(statusImage, !loading);
        ViewUtils.setVisibility(progressBar, loading);
    }

    /**
     * Sets the error view to visible when an error occured.
     *
     * @param error true if we have an error, false otherwise
     */
    public void setError(boolean error) {
        // Independent of the loading state. The adapter sets both for every state.
        ViewUtils.setVisibility(errorView, error);
    }
}
