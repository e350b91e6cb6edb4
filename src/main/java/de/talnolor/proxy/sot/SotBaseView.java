/*
 * Keeps a view and the connection list it shows, and decides whether that view is visible.
 * setJourney fills both fields: connection comes from the journey's request. updateVisibility
 * reads both. When the view is shown, the header, the date and time, the position and the bottom
 * divider are refreshed in that order. Every step except the date and time is a hook that a
 * subclass overrides.
 */
package de.talnolor.proxy.sot;

import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.StringUtils;

public class SotBaseView
{
    public View view;
    public ConnectionList journey;
    public ConnectionRequest connection;

    public SotBaseView(View view)
    {
        this.view = view;
    }

    /**
     * A null journey is stored as is, but connection then keeps whatever request an earlier call
     * set.
     */
    public void setJourney(ConnectionList journey)
    {
        this.journey = journey;
        if (journey != null)
        {
            connection = journey.getRequest();
        }
    }

    public void showDateTime()
    {
        // With no start time the date label is left untouched. A later line would otherwise pass
        // null to the formatters.
        if (journey.getStartTime() == null)
        {
            return;
        }
        final TextView tvDate = view.findViewById(R.id.sot_date);
        // The label reads as the nice date, a comma and space, then the nice time, both from the
        // same start time.
        String date = StringUtils.getNiceDate(view.getContext(), journey.getStartTime()) + ", ";
        tvDate.setText(date + StringUtils.getNiceTime(view.getContext(), journey.getStartTime()));
    }

    public void updateVisibility(boolean isFemaleClient)
    {
        if (view == null)
        {
            return;
        }

        // journey is tested for null before connection is used. Short-circuit evaluation therefore
        // never reaches connection when no journey was set.
        if (isFemaleClient || journey == null || journey.getStartTime() == null ||
                (!connection.isSotRequest() && connection.getJourney() == null))
        {
            view.setVisibility(View.GONE);
        }
        else
        {
            view.setVisibility(View.VISIBLE);

            updateHeader();
            showDateTime();
            hidePosition();
            hideBottomDivider();
        }
    }

    // Implemented by subclasses
    public void hideBottomDivider()
    {
        throw new NullPointerException();
    }

    // Implemented by subclasses
    public void updateHeader()
    {
        throw new NullPointerException();
    }

    // Implemented by subclasses
    public void hidePosition()
    {
        throw new NullPointerException();
    }
}
