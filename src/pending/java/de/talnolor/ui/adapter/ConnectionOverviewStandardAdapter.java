/*
 * Lists the connections of a ConnectionHolder, with optional extra rows for the holder's first and
 * last connection placed before and after the regular ones. Positions are mapped to rows through
 * getItemViewType, and regular rows are shifted by one when a first row exists. For example, with
 * 5 connections plus both a first and a last one, getCount gives 7, position 0 is FIRST, position
 * 6 is LAST and position 3 shows connection 2. Each regular row gets a date header on the first
 * connection of a day, a count of that day's connections, and hint and button settings. Errors are
 * shown through a shared empty view.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.BarGraphUtils;
import de.talnolor.utils.ViewUtils;

public class ConnectionOverviewStandardAdapter extends ConnHolderRepresentationAdapter
{
    public enum ViewType
    {
        NORMAL, FIRST, LAST
    }

    /**
     * A single instance, reused for every empty state; setErrorMessage changes its text.
     */
    EmptyAdapterView emptyView;
    private boolean viaAddressAllowed = false;
    /**
     * When true, every inflated connection view gets the interval push info label.
     */
    private boolean intervalPush;

    public ConnectionOverviewStandardAdapter(Context context, ConnectionHolder ch, boolean intervalPush)
    {
        super(context, ch);
        this.intervalPush = intervalPush;
        emptyView = new EmptyAdapterView(context);
        emptyView.setProgressMode(false);
    }

    @Override
    public int getCount()
    {
        // A missing holder reports an empty list, so the empty view is shown.
        if (connectionHolder == null)
        {
            return 0;
        }

        int count = connectionHolder.getConnectionCount();
        if (connectionHolder.getFirst() != null)
            count++;
        if (connectionHolder.getLast() != null)
            count++;
        return count;
    }

    @Override
    public View getEmptyView(ViewGroup parent)
    {
        return emptyView;
    }

    public void setViaAddressAllowed(boolean viaAddressAllowed)
    {
        this.viaAddressAllowed = viaAddressAllowed;
    }

    @Override
    public View getView(int position, @Nullable ViewGroup parent)
    {
        // A new view is inflated on every call, and the passed parent is used only for regular
        // rows.
        View view = null;
        switch (getItemViewType(position))
        {
            case FIRST:
                view = getFirstConnectionView();
                break;
            case LAST:
                view = getLastConnectionView();
                break;
            case NORMAL:
                // Without a first row, position and connection index match. Otherwise position 1
                // is connection 0.
                if (connectionHolder.getFirst() == null)
                    view = getConnectionView(position, parent);
                else
                    view = getConnectionView(position - 1, parent);
                break;
        }
        return view;
    }

    public ViewType getItemViewType(int position)
    {
        // FIRST is checked before LAST. With no regular connections but both extra rows, count is
        // 2: position 0 is FIRST and position 1 is LAST.
        if (connectionHolder.getFirst() != null && position == 0)
            return ViewType.FIRST;
        else if (connectionHolder.getLast() != null && position == getCount() - 1)
            return ViewType.LAST;
        else
            return ViewType.NORMAL;
    }

    /**
     * @param i      the index of the connection to display
     * @param parent the parent view of the connection view
     * @return a view displaying information about this connection
     */
    private ConnectionView getConnectionView(int i, ViewGroup parent)
    {
        Connection connection = connectionHolder.getConnection(i);
        ConnectionView connectionView = inflateConnectionView(connection, parent);
        // The header is shown only where the day changes, and its text is the total number of
        // connections on that day across the whole holder.
        connectionView.setDateVisible(isFirstOfDay(i));
        connectionView.setDateText(countConnectionsOfDay(i));
        connectionView.setAddressViaHintVisible(isViaHintVisible(i));
        connectionView.setSotHintVisible(isSotHintVisible(i));
        connectionView.setPushButtonVisible(isDisplayPushButton(), getPushButtonListener());
        connectionView.setupTariffButton(tariffButtonClickListener);
        return connectionView;
    }

    /**
     * @return a view displaying the first connection of the holder
     */
    private ConnectionView getFirstConnectionView()
    {
        Connection connection = connectionHolder.getFirst();
        // First and last rows inflate without a parent, so only regular rows get the parent's
        // layout parameters.
        ConnectionView connectionView = inflateConnectionView(connection, null);
        connectionView.setDateVisible(false);
        connectionView.setFirstConnectionDate();
        return connectionView;
    }

    /**
     * @return a view displaying the last connection of the holder
     */
    private ConnectionView getLastConnectionView()
    {
        Connection connection = connectionHolder.getLast();
        ConnectionView connectionView = inflateConnectionView(connection, null);
        connectionView.setDateVisible(false);
        connectionView.setLastConnectionDate();
        return connectionView;
    }

    private ConnectionView inflateConnectionView(Connection connection, ViewGroup parent)
    {
        ConnectionView connectionView = (ConnectionView) LayoutInflater.from(context).inflate(R.layout.haf_connection_view, parent, false);
        ViewUtils.setClickableViewBackground(connectionView);
        TalnolorConnectionRequestParams requestParams = connectionHolder.getRequestParams();
        // A null label leaves the view without the interval push label.
        String labelInfo = intervalPush ? "IntervalPushOverviewConnectionInfo" : null;
        connectionView.setConnection(requestParams,
                connection,
                BarGraphUtils.getMaxRealDuration(connectionHolder),
                BarGraphUtils.getMaxBarGraphSectionCount(connectionHolder),
                requestParams != null && (requestParams.isSotRequest() || requestParams.getTrainName() != null),
                false,
                "ConnectionOverviewConnection",
                "ConnectionOverviewConnectionInfo",
                labelInfo);
        return connectionView;
    }

    public Connection getConnectionFromItemView(int position)
    {
        ConnectionHolder ch = connectionHolder;
        switch (getItemViewType(position))
        {
            case FIRST:
                return ch.getFirst();
            case LAST:
                return ch.getLast();
            case NORMAL:
                // Same mapping as getView: skip index 0 when a first row occupies it.
                int offset = ch.getFirst() == null ? 0 : 1;
                return ch.getConnection(position - offset);
        }
        return null;
    }

    public ConnectionHolder getConnectionHolderFromItemView(int position)
    {
        return connectionHolder;
    }

    /**
     * Returns if the connection with the given index is the first of its day.
     *
     * @param index the index of the connection
     * @return true if it is the first one, false otherwise
     */
    private boolean isFirstOfDay(int index)
    {
        // The first regular connection always starts a day, and it has no predecessor to compare
        // with.
        if (index == 0)
        {
            return true;
        }
        int day = getDayOfConnection(index);
        int previousDay = getDayOfConnection(index - 1);
        return (day != previousDay);
    }

    /**
     * Scans every regular connection on each call, so binding n rows costs about n squared day
     * lookups. With days 3, 3, 4, index 1 gives 2.
     */
    private int countConnectionsOfDay(int index)
    {
        int day = getDayOfConnection(index);
        int count = 0;
        for (int i = 0; i < connectionHolder.getConnectionCount(); i++)
        {
            int c = getDayOfConnection(i);
            if (c == day)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the day from the departure date's day plus the departure stop's time and reads the
     * day back, so grouping uses this combined value rather than the raw date.
     */
    private int getDayOfConnection(int i)
    {
        Connection connection = connectionHolder.getConnection(i);
        int day = connection.getDepartureDate().getDaysInt();
        MyCalendar myTime = new MyCalendar(day, connection.getDepartureStop().getDepartureTime());
        return myTime.getDaysInt();
    }

    private boolean isSotHintVisible(int index)
    {
        // Shown only for the first two rows, and only for an SOT request whose first connection
        // has the id "MASTERCON-0"; an empty holder never shows it.
        return connectionHolder.getRequestParams()
                .isSotRequest()
                && connectionHolder.getConnectionCount() != 0
                && "MASTERCON-0".equals(connectionHolder.getConnection(0).getId())
                && index < 2;
    }

    private boolean isViaHintVisible(int index)
    {
        // Only the first row can show the hint, and never when via addresses are allowed.
        if (index != 0 || viaAddressAllowed)
            return false;
        TalnolorConnectionRequestParams requestParams = connectionHolder.getRequestParams();
        for (int i = 0; i < requestParams.getMaxViaCount(); i++)
        {
            Location viaStop = requestParams.getVia(i);
            // Any set via whose type is not 1 triggers the hint; unused via slots are null and are
            // skipped.
            if (viaStop != null && viaStop.getType() != 1)
                return true;
        }
        return false;
    }

    @AnyThread
    @Override
    public void setErrorMessage(@Nullable CharSequence errorMessage)
    {
        // A null message becomes an empty string before posting, so the view always receives a
        // non-null value.
        final CharSequence error = errorMessage == null ? "" : errorMessage;
        // Both the empty view update and the list refresh run on the UI thread, because callers
        // may be on any thread.
        AppUtils.runOnUiThread(() -> {
            emptyView.setErrorMessage(error);
            notifyDataSetChanged();
        });
    }
}
