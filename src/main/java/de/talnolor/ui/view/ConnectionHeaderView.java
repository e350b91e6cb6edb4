package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

/**
 * Basic view to show meta information about a connection, usually found within a header.
 * <p>
 * It provides the following core functionality:
 * - Shows/hides a tappable, favorite/star icon to allow bookmarking the connection
 * - Show texts like start- and stop, date etc.
 */
public abstract class ConnectionHeaderView extends RelativeLayout {

    public TextView startText;
    public TextView targetText;
    public ImageButton favoriteButton;
    public TextView dateText;
    public TextView startDescrText;
    public TextView targetDescrText;
    public TextView durationText;
    public TextView transfersText;
    public TextView priceText;

    public ConnectionHeaderView(Context context) {
        this(context, null);
    }

    public ConnectionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectionHeaderView(Context context, AttributeSet attrs, int defStyleArr) {
        super(context, attrs, defStyleArr);
        // Runs during construction, before any subclass field initializers, so an override of
        // createFavoriteClickListener must not read subclass state when it builds the listener. It
        // may only read that state later, inside the listener.
        initViews();
    }

    public final void initViews() {
        // Attaches the inflated layout to this view, so the findViewById calls below search the
        // inflated children. Any id missing from the layout leaves its field null.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection_header, this, true);
        startText = this.findViewById(R.id.text_start);
        targetText = this.findViewById(R.id.text_target);
        favoriteButton = this.findViewById(R.id.button_favorite);
        dateText = this.findViewById(R.id.text_header_date);
        startDescrText = this.findViewById(R.id.text_header_start_descr);
        targetDescrText = this.findViewById(R.id.text_header_target_descr);
        durationText = this.findViewById(R.id.text_header_duration);
        transfersText = this.findViewById(R.id.text_header_transfers);
        priceText = this.findViewById(R.id.text_header_price);
        bindFavoriteClickListener();
    }

    /**
     * Associates the listener from {@link #createFavoriteClickListener()} with the favorite button.
     */
    public final void bindFavoriteClickListener() {
        favoriteButton.setOnClickListener(createFavoriteClickListener());
    }

    /**
     * Default: no click handler for the favorite button. Subclasses supply one.
     */
    public View.OnClickListener createFavoriteClickListener() {
        return null;
    }

    /**
     * Updates the favorite button's visibility, icon and content description.
     */
    public void updateFavoriteButton() {
        // Posted, so the getters are read when the runnable runs rather than at call time. The
        // view is changed on the UI thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (shouldShowFavoriteButton()) {
                    favoriteButton.setVisibility(View.VISIBLE);
                    favoriteButton.setImageDrawable(getFavoriteIcon());
                    favoriteButton.setContentDescription(getFavoriteDescription());
                } else {
                    favoriteButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Indicates, whether the favorite button should be set and visible or not.
     */
    public boolean shouldShowFavoriteButton() {
        // Default keeps the favorite button hidden.
        return false;
    }

    public void updateHeaderTexts() {
        // Posted, so subclasses can set their data first and call this afterwards. All getters are
        // read when the runnable runs, not when this method is called.
        this.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setTextAndVisibility(startDescrText, getStartDescription());

                //from
                ViewUtils.setTextAndVisibility(startText, getStartTitle(), getStartFullDescription());

                //to
                ViewUtils.setTextAndVisibility(targetDescrText, getTargetDescription());
                ViewUtils.setTextAndVisibility(targetText, getTargetTitle(), getTargetFullDescription());

                //date
                ViewUtils.setTextAndVisibility(dateText, getDateDescription());

                //duration and transfers
                ViewUtils.setTextAndVisibility(durationText, getDurationDescription());
                ViewUtils.setTextAndVisibility(transfersText, getTransfersDescription());

                //price
                ViewUtils.setTextAndVisibility(priceText, getPriceDescription());

                //hide section with extended information, if no part should be shown
                if ((priceText == null || priceText.getVisibility() != View.VISIBLE) && (durationText == null || durationText.getVisibility() != View.VISIBLE) && (transfersText == null || transfersText.getVisibility() != View.VISIBLE)) {
                    View extInfoContainer = findViewById(R.id.conn_header_ext_info_container);
                    if (extInfoContainer != null) {
                        extInfoContainer.setVisibility(GONE);
                    }
                } else {
                    View extInfoContainer = findViewById(R.id.conn_header_ext_info_container);
                    if (extInfoContainer != null) {
                        extInfoContainer.setVisibility(VISIBLE);
                    }
                }

                // Posts a second runnable, so the favorite button changes one message after the
                // texts do.
                updateFavoriteButton();

                // Must come after the start and target texts are set above, because it reads them
                // back from the views.
                setContentDescription(buildFromToDescription());
            }
        });
    }

    public final CharSequence buildFromToDescription() {
        return getResources().getString(R.string.haf_descr_connection_from_to, startText.getText(), targetText.getText());
    }

    // Shared getter

    /**
     * Compiles a complete description about the target of a connection.
     * <p>
     * Will be only used in {@link #updateHeaderTexts()} to set/show a content description for a corresponding view, like
     * {@link #targetText} for a connections target.
     *
     * @return The full description, consisting of a {@link #getTargetDescription()} and a {@link #getTargetTitle()}.
     */
    public String getTargetFullDescription() {
        // Spoken label for the target view, e.g. the target description, a space, then the title.
        return getTargetDescription() + " " + getTargetTitle();
    }

    public String getTargetDescription() {
        return getContext().getString(R.string.haf_target_descr);
    }

    public String getTargetTitle() {
        return null;
    }

    public String getDateDescription() {
        return null;
    }

    public String getStartFullDescription() {
        return getStartDescription() + " " + getStartTitle();
    }

    public String getStartDescription() {
        return getContext().getString(R.string.haf_start_descr);
    }

    public String getStartTitle() {
        return null;
    }

    public String getDurationDescription() {
        return null;
    }

    public String getPriceDescription() {
        return null;
    }

    public String getTransfersDescription() {
        return null;
    }

    public boolean isFavorite() {
        return false;
    }

    public String getFavoriteDescription() {
        // The label names the action a tap would perform, so it flips with the favorite state.
        return getResources().getString(isFavorite() ? R.string.haf_descr_conn_remove_favorite : R.string.haf_descr_conn_add_favorite);
    }

    public Drawable getFavoriteIcon() {
        return ContextCompat.getDrawable(getContext(), isFavorite() ? R.drawable.haf_ic_fav_active : R.drawable.haf_ic_fav);
    }

}
