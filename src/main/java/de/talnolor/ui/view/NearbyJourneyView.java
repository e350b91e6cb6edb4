/*
 * Inflates a layout into this LinearLayout and fills its views from a MatchingJourney: a product
 * icon, a tinted line label, the journey's last stop, the distance, and the departure and arrival
 * times and stop names of the previous and next stops. Every constructor calls initViews, which
 * looks up each child view once, so setJourney relies on the layout containing every one of those
 * ids. The view keeps the last journey it was given for getJourney.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Stop2;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

/**
 * View, which shows type of product, its line number, destination
 * and quick hints about departure/arrival times/location and distance.
 */
public class NearbyJourneyView extends LinearLayout {

    /**
     * Holds the last journey passed to setJourney, and stays null until the first call.
     */
    private MatchingJourney journey;

    private ImageView iconView;
    private TextView lineNameView;
    private TextView stopView;
    private TextView departureTimeView;
    private TextView departureStopView;
    private TextView arrivalTimeView;
    private TextView arrivalStopView;
    private TextView distanceView;

    public NearbyJourneyView(Context context) {
        super(context);
        initViews();
    }

    public NearbyJourneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NearbyJourneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_near_journey, this, true);

        lineNameView = (TextView) findViewById(de.talnolor.common.R.id.text_line_name);
        stopView = (TextView) findViewById(de.talnolor.common.R.id.text_anabstation);
        distanceView = (TextView) findViewById(de.talnolor.common.R.id.text_distance);
        departureTimeView = (TextView) findViewById(de.talnolor.common.R.id.text_departure);
        departureStopView = (TextView) findViewById(de.talnolor.common.R.id.text_departure_stop);
        arrivalTimeView = (TextView) findViewById(de.talnolor.common.R.id.text_arrival);
        arrivalStopView = (TextView) findViewById(de.talnolor.common.R.id.text_arrival_stop);
        iconView = (ImageView) findViewById(de.talnolor.common.R.id.image_product_icon);
        // Lets the whole row take clicks and show a pressed state, not only its children.
        setClickable(true);
    }

    public MatchingJourney getJourney() {
        return journey;
    }

    public void setJourney(TalnolorContext talnolorContext, MatchingJourney journey) {
        this.journey = journey;

        ProductResourceProvider provider = new ProductResourceProvider(getContext(), journey.getJourney());
        iconView.setImageDrawable(provider.getDrawable());
        int backgroundColor = provider.getBackgroundColor();
        // SRC_IN keeps the shape of the label's background drawable but replaces its color with
        // the product's background color. The layout must give lineNameView a background, because
        // getBackground otherwise returns null and this call throws.
        lineNameView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

        lineNameView.setText(journey.getJourney().getProduct().getIcon().getLongText());
        stopView.setText(journey.getLastStop().getLocation().getName());
        // The distance text uses the TalnolorContext's Context, while all other texts use this
        // view's.
        distanceView.setText(StringUtils.getFormattedDistance(talnolorContext.getContext(), journey.getDistance()));

        // The departure shown is the previous stop's and the arrival is the next stop's, so both
        // stops and their locations must be non-null.
        Stop2 previousStop = journey.getPreviousStop();
        departureTimeView.setText(StringUtils.getNiceTime(getContext(), new DateTimeValue(0, previousStop.getDepartureTime())));
        departureStopView.setText(previousStop.getLocation().getName());

        Stop2 nextStop = journey.getNextStop();
        arrivalTimeView.setText(StringUtils.getNiceTime(getContext(), new DateTimeValue(0, nextStop.getArrivalTime())));
        arrivalStopView.setText(nextStop.getLocation().getName());
    }
}
