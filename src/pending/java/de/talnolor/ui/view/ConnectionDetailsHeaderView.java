/*
 * Supplies the texts and icons of a connection header for a single connection's details by
 * overriding the hooks of ConnectionHeaderView. setData stores the request and connection, picks
 * the start and end stops, and then calls updateHeaderTexts. The getters read those fields without
 * null checks, so they depend on setData having run. The favorite feature is turned off here: the
 * button is not shown, no click listener is created and isFavorite returns false.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Stop2;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.TariffUtils;

public class ConnectionDetailsHeaderView extends ConnectionHeaderView {

    public Connection connection;
    public Stop2 startStop;
    public Stop2 endStop;

    public ConnectionRequest request;

    public ConnectionDetailsHeaderView(Context context) {
        super(context);
    }

    public ConnectionDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionDetailsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public String getTargetFullDescription() {
        // Combines the arrival time and the end stop's name into one accessible sentence.
        return getContext().getString(R.string.haf_descr_conn_arrival_time_station_block,
                getTargetDescription(), getTargetTitle());
    }

    @Override
    public String getTargetDescription() {
        // Only the arrival time of the chosen end stop is passed in; the date is covered by
        // getDateDescription.
        return StringUtils.getNiceTime(getContext(), new DateTimeValue(0, endStop.getArrivalTime()));
    }

    @Override
    public String getTargetTitle() {
        return endStop.getLocation().getName();
    }

    @Override
    public String getDateDescription() {
        DateTimeValue departureDate = connection.getDepartureDate();
        // Returns null when the connection has no departure date, and the start description then
        // receives null for its date part.
        return departureDate != null ? StringUtils.getNiceDate(getContext(), departureDate) : null;
    }

    @Override
    public String getStartFullDescription() {
        return getContext().getString(R.string.haf_descr_conn_start_time_station_block,
                getStartDescription(), getDateDescription());
    }


    @Override
    public String getStartDescription() {
        return StringUtils.getNiceTime(getContext(), new DateTimeValue(0, startStop.getDepartureTime()));
    }

    @Override
    public String getStartTitle() {
        // A journey name on the request replaces the start stop's name as the title.
        if (request != null && request.getJourneyName() != null) {
            return request.getJourneyName();
        }
        return startStop.getLocation().getName();
    }

    @Override
    public String getDurationDescription() {
        return getContext().getString(R.string.haf_duration_descr, StringUtils.formatDurationPdb(getContext(), connection.getDuration()));
    }

    public void setData(final ConnectionRequest request, final Connection connection) {
        this.request = request;
        this.connection = connection;

        // Defaults to the connection's own origin and destination, which stay in place when the
        // config option is off or no train section exists.
        startStop = connection.getOrigin();
        endStop = connection.getDestination();
        if (AppConfig.getInstance2().useOuterTrainSections()) {
            // use outer stops and outer times of connection sections
            for (int i = 0; i < connection.getSectionCount(); i++) {
                if (connection.getSection(i).isTrainSection()) {
                    startStop = connection.getSection(i).getDepartureStop();
                    break;
                }
            }
            for (int i = connection.getSectionCount() - 1; i >= 0; i--) {
                if (connection.getSection(i).isTrainSection()) {
                    endStop = connection.getSection(i).getArrivalStop();

                    break;
                }
            }
        }

        // Runs last so the header texts use the stops just chosen.
        updateHeaderTexts();
    }

    @Override
    public View.OnClickListener createFavoriteClickListener() {
        return null;
    }

    @Override
    public String getPriceDescription() {
        return TariffUtils.getShortPriceText(getContext(), connection.getTariff());
    }

    @Override
    public Drawable getFavoriteIcon() {
        // Because isFavorite always returns false here, this always yields the inactive icon.
        return ContextCompat.getDrawable(getContext(), isFavorite() ? R.drawable.haf_ic_fav_active : R.drawable.haf_ic_fav);
    }

    @Override
    public String getTransfersDescription() {
        // The transfer count is passed as a string, so the format resource takes it as text.
        return getContext().getString(R.string.haf_changes_descr, String.valueOf(connection.getTransferCount()));
    }

    @Override
    public boolean shouldShowFavoriteButton() {
        return false;
    }

}
