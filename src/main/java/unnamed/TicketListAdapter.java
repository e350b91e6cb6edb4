/*
 * Builds the rows of a trip itinerary list. Each ConnectionRow's rowType picks a layout (start,
 * vehicle, info, change, intermediate stop or destination). getView inflates that layout fresh,
 * fills the matching holder class with its child views and passes the holder to a bind method. The
 * bind methods read the row's Teilstrecke leg. Where the leg has real-time data, the listener's
 * isFlag32Set decides between showing a live icon and showing the actual time with a coloured
 * minute difference from setTimeDiffText. An intermediate-stop row finds its stop by counting the
 * same-leg stop rows directly above it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.Teilstrecke;
import de.norlalin.htd.android.lib.client.dao.Vehicle;
import de.norlalin.htd.android.lib.dbobj.Point;

import java.util.Calendar;
import java.util.List;

public class TicketListAdapter extends ArrayAdapter<ConnectionRow>
{
    /**
     * Used to get the LayoutInflater for every row that getView creates.
     */
    public Context context;

    public boolean showDelay = false;

    // reference to listener
    public VbaConfig listener = null;

    /**
     * Views of a type-1 start row, looked up once in getView and filled by bindStartRow.
     */
    public class StartRowHolder
    {
        public TextView startTime;
        public TextView startDelay;
        public TextView startName;
        public ImageView icon;
        public ImageView liveIcon;
    }

    public class VehicleRowHolder
    {
        public ImageView icon;
        public TextView type;
        public TextView direction;
        public ImageView mapAvailIcon;
    }

    public class InfoRowHolder
    {
        public TextView info;
        public ImageView icon;
    }
    public class ChangeRowHolder
    {
        public TextView startTime;
        public TextView startDelay;
        public TextView startName;
        public ImageView liveIcon;
        public TextView arrivalTime;
        public TextView arrivalDelay;
        public ImageView destLiveIcon;
    }
    public class LastRowHolder
    {
        public ImageView icon;
        public TextView arrivalTime;
        public TextView arrivalDelay;
        public TextView destination;
        public ImageView liveIcon;
    }
    /**
     * Views of a type-15 intermediate-stop row, filled by bindViaRow.
     */
    public class ViaRowHolder
    {
        public ImageView icon;
        public TextView arrivalTime;
        public TextView arrivalDelay;
        public TextView name;
        public ImageView destLiveIcon;
        /**
         * Position of this row's stop in the leg's getZwischenhalte list, computed by viaIndexAt.
         */
        public int index;
    }
    /**
     * The layout passed to super is only ArrayAdapter's default, because getView inflates its own
     * layout for each row type. listener must be non-null before a start, change, destination or
     * stop row with real-time data is bound, since those bind methods call isFlag32Set on it.
     */
    public TicketListAdapter(Context context, List<ConnectionRow> list, VbaConfig listener)
    {
        super(context, R.layout.vbaverbindung_list_row, list);
        this.context = context;
        this.listener = listener;
    }

    /**
     * With setPlus true, a zero difference still shows as "+0" instead of blank text.
     */
    public final void setTimeDiff(TextView tv, Calendar zeitsoll, Calendar zeitist)
    {
        setTimeDiffText(tv, zeitsoll, zeitist, true);
    }

    /**
     * Writes the minute difference between the two times into tv and colours it. A positive value
     * shows as "+n" in red, for example 3 gives "+3". A negative value shows with its own minus
     * sign in green, for example -2 gives "-2". Zero is green and shows "+0", or empty text when
     * setPlus is false.
     */
    public final void setTimeDiffText(TextView tv, Calendar zeitsoll, Calendar zeitist, boolean setPlus)
    {
        // The sign depends on DateUtil.minutesBetween and its argument order. Every caller in this
        // class passes the real or actual time first and the planned time second.
        long diffInMin = DateUtil.minutesBetween(zeitsoll, zeitist);

        if(diffInMin == 0)
        {
            // times are the same
            if (setPlus)
            {
                tv.setText("+" + diffInMin);
            } else
            {
                tv.setText("");
            }
        } else if(diffInMin>0)
        {
            // realtime is after calculated time
            tv.setText("+"+diffInMin);
        } else
        {
            // realtime is before calculated time
            tv.setText(String.valueOf(diffInMin));
        }

        // Only a positive difference is red, so on-time and early values share the green
        // 0xff00aa00.
        if (diffInMin > 0)
        {
            tv.setTextColor(Color.RED);
        } else
        {
            tv.setTextColor(0xff00aa00);
        }
    }

    /**
     * connRow.teilstrecke must be non-null here because it is dereferenced at once. The live icon
     * and delay view both start GONE, so a leg without real-time data shows only the planned start
     * time.
     */
    public final void bindStartRow(StartRowHolder holder, ConnectionRow connRow)
    {
        String stationName;
        holder.startTime.setText(connRow.startTime);
        stationName = connRow.startName;
        Teilstrecke teil = connRow.teilstrecke;

        // For example, start name "Hbf" with platform "3" becomes "Hbf (3)". A typeCode of -1
        // suppresses this suffix, as in getView's destination name.
        if (teil.getStart() != null && StringUtils2.isNotEmpty(teil.getStart().getPlatform()) && connRow.typeCode != -1)
        {
            stationName += " (" + teil.getStart().getPlatform() + ")";
        }

        holder.startName.setText(stationName);
        holder.liveIcon.setVisibility(View.GONE);
        holder.startDelay.setVisibility(View.GONE);
        // Exactly one of the live icon and the delay view becomes visible, and isFlag32Set chooses
        // which.
        if (teil.isEchtzeitauskunft())
        {
            if (listener.isFlag32Set())
            {
                // echtzeitauskunft and liveicon preferred
                holder.liveIcon.setVisibility(View.VISIBLE);
            } else
            {
                // echtzeitauskunft but delay display preferred
                holder.startTime.setText(connRow.startTime);
                // Passes the real start time, then the planned one. Because setPlus is true, an
                // on-time start reads "+0".
                setTimeDiff(holder.startDelay, teil.getTimeStartReal(), teil.getTimeStartPlan());
                holder.startDelay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing unless the leg shows intermediate stops. getView only creates a ViaRowHolder in
     * that case anyway. stationName already carries the platform suffix that getView added.
     */
    public final void bindViaRow(ViaRowHolder holder, ConnectionRow connRow, String stationName)
    {
        Teilstrecke teil = connRow.teilstrecke;
        if (teil.isShowZwischenhalte())
        {
            holder.name.setText(stationName);
            // holder.index must lie within the stop list. This relies on the stop rows of a leg
            // appearing in the same order as getZwischenhalte.
            Point point = teil.getZwischenhalte().get(holder.index);

            // The actual time is only considered when a planned time exists. Otherwise the row
            // shows just the stop name.
            if(point.getTimeStampSoll() != null)
            {
                holder.arrivalTime.setText(DateUtil.formatTime(point.getTimeStampSoll()));
                if(point.getTimeStampIst() != null) {
                    holder.destLiveIcon.setVisibility(View.VISIBLE);
                    // When the flag is set, the actual time replaces the planned time and no
                    // difference is shown.
                    if (listener.isFlag32Set()) {
                        holder.arrivalTime.setText(DateUtil.formatTime(point.getTimeStampIst()));
                        holder.arrivalDelay.setVisibility(View.GONE);
                    } else {
                        // setPlus false leaves an on-time stop with empty delay text instead of
                        // "+0".
                        setTimeDiffText(holder.arrivalDelay, point.getTimeStampIst(), point.getTimeStampSoll(), false);
                    }
                }
            }
            else
            {
                holder.arrivalTime.setVisibility(View.GONE);
                holder.destLiveIcon.setVisibility(View.GONE);
                holder.arrivalDelay.setVisibility(View.GONE);
            }
        }

    }


    /**
     * The arrival half uses the incoming leg (teilstrecke) and the departure half the outgoing leg
     * (transferTeilstrecke), so both must be non-null. Live icons start INVISIBLE, which keeps their
     * space, unlike GONE in the other rows.
     */
    public final void bindChangeRow(ChangeRowHolder holder, ConnectionRow connRow, String stationName)
    {
        holder.startName.setText(stationName);

        holder.arrivalTime.setText(connRow.targetTimePlan);
        // The arrival live icon and delay start hidden and are shown only for a real-time incoming
        // leg. The planned arrival time stays in place otherwise.
        holder.destLiveIcon.setVisibility(View.INVISIBLE);
        holder.arrivalDelay.setVisibility(View.GONE);

        if (connRow.teilstrecke.isEchtzeitauskunft())
        {
            // device setting decides between live icon and delay time
            if (listener.isFlag32Set())
            {
                // only show real time icon
                holder.destLiveIcon.setVisibility(View.VISIBLE);
            } else
            {
                // alternate display of time
                holder.arrivalTime.setText(connRow.targetTime);
                setTimeDiff(holder.arrivalDelay, connRow.teilstrecke.getTimeZielReal(), connRow.teilstrecke.getTimeZielPlan());
                holder.arrivalDelay.setVisibility(View.VISIBLE);
            }
        }

        // Departure half: the same icon-or-delay choice as the arrival half, but driven by
        // transferTeilstrecke's real-time flag and start times.
        holder.startTime.setText(connRow.startTime);

        holder.liveIcon.setVisibility(View.INVISIBLE);
        holder.startDelay.setVisibility(View.GONE);
        if (connRow.transferTeilstrecke.isEchtzeitauskunft())
        {
            // device setting decides between live icon and delay time
            if (listener.isFlag32Set())
            {
                // only show real time icon
                holder.liveIcon.setVisibility(View.VISIBLE);
            } else
            {
                // alternate display of time
                holder.startTime.setText(connRow.startTime);
                setTimeDiff(holder.startDelay, connRow.transferTeilstrecke.getTimeStartReal(), connRow.transferTeilstrecke.getTimeStartPlan());
                holder.startDelay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like the arrival half of bindChangeRow. The differences are that the live icon starts
     * GONE instead of INVISIBLE, and stationName fills the destination view.
     */
    public final void bindLastRow(LastRowHolder holder, ConnectionRow connRow, String stationName)
    {
        holder.arrivalTime.setText(connRow.targetTimePlan);

        holder.destination.setText(stationName);

        holder.liveIcon.setVisibility(View.GONE);
        holder.arrivalDelay.setVisibility(View.GONE);
        if (connRow.teilstrecke.isEchtzeitauskunft())
        {
            // device setting decides between live icon and delay time
            if (listener.isFlag32Set())
            {
                // only show real time icon
                holder.liveIcon.setVisibility(View.VISIBLE);
            } else
            {
                // alternate display of time
                holder.arrivalTime.setText(connRow.targetTime);
                setTimeDiff(holder.arrivalDelay, connRow.teilstrecke.getTimeZielReal(), connRow.teilstrecke.getTimeZielPlan());
                holder.arrivalDelay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The type text joins Vehicle.getText(typeCode), the line and vehicleText with no separators.
     * The line is skipped when it is empty.
     */
    public final void bindVehicleRow(VehicleRowHolder holder, ConnectionRow connRow)
    {
        holder.direction.setText(connRow.direction);
        holder.icon.setImageResource(connRow.icon);

        StringBuffer buf = new StringBuffer();
        buf.append(Vehicle.getText(connRow.typeCode));
        if (StringUtils2.isNotEmpty(connRow.line))
        {
            buf.append(connRow.line);
            // A typeCode of -1 with a non-empty line shows the map icon and hides the direction.
            // With an empty line, neither view's visibility is touched here.
            if (connRow.typeCode == -1)
            {
                holder.mapAvailIcon.setVisibility(View.VISIBLE);
                holder.direction.setVisibility(View.GONE);
            }
            else
            {
                holder.mapAvailIcon.setVisibility(View.GONE);
            }
        }
        buf.append(connRow.vehicleText);
        holder.type.setText(buf.toString());
    }

    /**
     * Counts the rows directly above position that are stop rows (type 15) of the same leg. The
     * count is the row's index into that leg's stop list. For example, with a vehicle row at 3 and
     * stop rows of one leg at 4, 5 and 6, position 6 checks row 5 (count 1), then row 4 (count 2),
     * stops at row 3 and returns 2.
     */
    private int viaIndexAt(int position, Teilstrecke teil)
    {
        int index = 0;
        for (int i = position - 1; i >= 0; i--)
        {
            ConnectionRow prev = getItem(i);
            // Legs are compared by reference, so adjacent stop rows from different Teilstrecke
            // objects restart the count at 0.
            if (prev.rowType != 15 || prev.teilstrecke != teil)
                break;
            index++;
        }
        return index;
    }

    /**
     * convertView is never reused for the six handled row types, and each call inflates a new view
     * with a null parent. A rowType outside 1, 2, 3, 4, 5 and 15 returns convertView unchanged and
     * binds nothing.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;

        ConnectionRow connRow = getItem(position);

        Teilstrecke teil = connRow.teilstrecke;

        String stationName;

        int type = connRow.rowType;

        // Create a new view
        StartRowHolder	startRowHolder = null;
        VehicleRowHolder vehicleRowHolder = null;
        InfoRowHolder   infoRowHolder = null;
        ChangeRowHolder changeRowHolder = null;
        LastRowHolder   lastRowHolder  = null;
        ViaRowHolder    viaRowHolder   = null;

        if (type == 1)
        {
            // start row
            rowView = LayoutInflater.from(this.context).inflate(R.layout.vbaverbindung_list_firstrow, null);
            startRowHolder = new StartRowHolder();
            startRowHolder.icon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_icon);
            startRowHolder.startTime = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_start_time);
            startRowHolder.startDelay = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_start_time_differenz);
            startRowHolder.startName = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_start);
            startRowHolder.liveIcon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_start_icon_live);
        }
        else if (type == 2)
        {
            // vehicle row
            rowView = LayoutInflater.from(this.context).inflate(R.layout.vbaverbindung_list_vehiclerow, null);
            vehicleRowHolder = new VehicleRowHolder();
            vehicleRowHolder.icon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_icon);
            vehicleRowHolder.type = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_type);
            vehicleRowHolder.direction = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_direction);
            vehicleRowHolder.mapAvailIcon = (ImageView)rowView.findViewById(R.id.img_map_avail);
        }
        else if (type == 3)
        {
            // info row
            rowView = LayoutInflater.from(this.context).inflate(R.layout.vbaverbindung_list_inforow, null);
            // Info rows have no bind method. Only the info text is set, further down in this
            // method.
            infoRowHolder = new InfoRowHolder();
            infoRowHolder.info = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_info);
            infoRowHolder.icon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_info_icon);
        }
        else if (type == 5)
        {
            // change row
            rowView = LayoutInflater.from(this.context).inflate(R.layout.vbaverbindung_list_changerow, null);
            changeRowHolder = new ChangeRowHolder();
            changeRowHolder.startTime = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_start_time);
            changeRowHolder.startDelay = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_start_time_differenz);
            changeRowHolder.liveIcon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_start_icon_live);
            changeRowHolder.arrivalTime = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_arrival_time);
            changeRowHolder.arrivalDelay = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_arrival_time_differenz);
            changeRowHolder.startName = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_start);
            changeRowHolder.destLiveIcon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_destination_icon_live);
        }
        else if (type == 15)
        {
            // intermediate stop row, hidden unless stops are shown
            if (teil.isShowZwischenhalte())
            {
                rowView = LayoutInflater.from(this.context).inflate(R.layout.vbaverbindung_list_viarow, null);
                rowView.setVisibility(View.VISIBLE);
                viaRowHolder = new ViaRowHolder();
                viaRowHolder.icon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_icon);
                viaRowHolder.arrivalTime = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_arrival_time);
                viaRowHolder.arrivalDelay = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_arrival_time_differenz);
                viaRowHolder.name = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_destination);
                // Computed from the adapter's current item order, so inserting or removing rows
                // above changes which stop this row shows.
                viaRowHolder.index = viaIndexAt(position, teil);
                viaRowHolder.destLiveIcon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_destination_icon_live);
            } else
            {
                rowView = LayoutInflater.from(this.context).inflate(R.layout.vbaverbindung_list_emptyrow, null);
                rowView.setVisibility(View.GONE);
            }
        }
        else if (type == 4)
        {
            // destination row
            rowView = LayoutInflater.from(this.context).inflate(R.layout.vbaverbindung_list_lastrow, null);
            lastRowHolder = new LastRowHolder();
            lastRowHolder.icon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_icon);
            lastRowHolder.arrivalTime = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_arrival_time);
            lastRowHolder.arrivalDelay = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_arrival_time_differenz);
            lastRowHolder.destination = (TextView)rowView.findViewById(R.id.vbaverbindung_list_row_destination);
            lastRowHolder.liveIcon = (ImageView)rowView.findViewById(R.id.vbaverbindung_list_row_destination_icon_live);
        }

        if (startRowHolder != null)
            bindStartRow(startRowHolder, connRow);

        if (vehicleRowHolder != null)
            bindVehicleRow(vehicleRowHolder, connRow);

        if (infoRowHolder != null)
            infoRowHolder.info.setText(connRow.infoText);

        // The destination name and platform are built for every row but are used only by
        // destination, change and intermediate-stop rows.
        stationName = connRow.targetName;

        // teil may be null here, so it is checked before getZiel. A typeCode of -1 suppresses the
        // platform suffix, as it does in bindStartRow.
        if (teil != null && teil.getZiel() != null && StringUtils2.isNotEmpty(teil.getZiel().getPlatform()) && connRow.typeCode != -1)
            stationName += " (" + teil.getZiel().getPlatform() + ")";

        if (lastRowHolder != null)
            bindLastRow(lastRowHolder, connRow, stationName);

        if (changeRowHolder != null)
            bindChangeRow(changeRowHolder, connRow, stationName);

        if (viaRowHolder != null)
            bindViaRow(viaRowHolder, connRow, stationName);

        return rowView;
    }

}
