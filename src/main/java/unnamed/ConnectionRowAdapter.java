/*
 * Turns a list of ConnectionRow items into list rows, one row per leg. The row layout is inflated
 * only when no view is handed in for reuse, and its child views are cached in a
 * ConnectionRowHolder that is stored as the view's tag. getView finds or builds that holder and
 * passes it with the row to bindRow. bindRow fills in the times, the stations with an optional
 * platform, the line label, the info text and which icons are visible. For legs with realtime
 * data, bindRealtime uses the shared VbaConfig to choose between a live icon and the actual times
 * with signed minute differences.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.Teilstrecke;

import java.util.Calendar;
import java.util.List;

public class ConnectionRowAdapter extends ArrayAdapter<ConnectionRow> {
    public Context context;
    /**
     * Read only in bindRealtime: when isFlag32Set() is true the row shows the live icon instead of
     * actual times and delays.
     */
    public VbaConfig liveChecker;

    public ConnectionRowAdapter(Context context, List<ConnectionRow> rowsList, VbaConfig liveChecker) {
        super(context, R.layout.vbaverbindung_list_row, rowsList);
        this.context = context;
        this.liveChecker = liveChecker;
    }


    /**
     * Holds the child views of one inflated row, looked up once in getView and reused for every
     * later bind of that recycled view.
     */
    public class ConnectionRowHolder {
        public ImageView icon;
        public TextView startTime;
        public TextView startDelay;
        public TextView startStation;
        public TextView arrivalTime;
        public TextView arrivalDelay;
        public TextView destinationText;
        public ImageView infoIcon;
        public TextView infoText;
        public TextView typeText;
        public TextView directionText;
        public ImageView directionIcon;
        public ImageView mapIcon;
        public ImageView liveIcon;

    }

    /**
     * Recycled views keep whatever the previous row set, so every optional view (delays, live,
     * info and map icons) gets its visibility set on each path through this method. Skipping one
     * branch would show stale state from another row.
     */
    public final void bindRow(ConnectionRow row, ConnectionRowHolder holder) {
        Teilstrecke teilstrecke = row.teilstrecke;
        holder.icon.setImageResource(row.icon);
        // Planned times are written first; bindRealtime may overwrite them with row.startTime and
        // row.targetTime.
        holder.startTime.setText(row.startTimePlan);
        holder.arrivalTime.setText(row.targetTimePlan);
        if (teilstrecke.isEchtzeitauskunft()) {
            // bindRealtime returns the same holder it received, so this reassignment does not
            // change which views are used.
            holder = bindRealtime(row, holder);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
            hideDifference(holder);
        }

        String startStationText = row.startName;
        // A non-empty platform is appended in parentheses, e.g. name "Main St" with platform "3"
        // gives "Main St (3)".
        if (!StringUtils2.isEmpty(teilstrecke.getStart().getPlatform())) {
            startStationText += " (" + teilstrecke.getStart().getPlatform() + ")";
        }
        holder.startStation.setText(startStationText);

        // The vehicle text is prefixed only when it is non-empty and the line does not already
        // start with it. For example, vehicle "Bus" with line "12" gives "Bus 12". Vehicle "Bus"
        // with line "Bus 12" stays "Bus 12". An empty vehicle text gives just the line.
        String typeText = (StringUtils2.isNotEmpty(row.vehicleText) &&
                (StringUtils2.isEmpty(row.line) || !row.line.startsWith(row.vehicleText))
                ? row.vehicleText + " " : "") + row.line;
        holder.typeText.setText(typeText);
        holder.directionText.setText(row.direction);

        String desin = row.targetName;
        if (!StringUtils2.isEmpty(teilstrecke.getZiel().getPlatform())) {
            desin += " (" + teilstrecke.getZiel().getPlatform() + ")";
        }
        holder.destinationText.setText(desin);

        if (StringUtils2.isNotEmpty(row.infoText)) {
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(row.infoText);
            // Multiline info allows up to 99 lines and ends with an ellipsis if cut; single-line
            // info is limited to one line with marquee ellipsizing.
            if (row.infoMultiline) {
                holder.infoText.setMaxLines(99);
                holder.infoText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.infoText.setMaxLines(1);
                holder.infoText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        } else {
            holder.infoIcon.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.GONE);
        }

        // type code -1: map icon only if both ends have a location; -2: no icons
        if (teilstrecke.getVehicle().getTypeCode() == -1) {
            holder.directionIcon.setVisibility(View.GONE);
            holder.mapIcon.setVisibility(View.GONE);
            if (teilstrecke.getStart().getLocation() != null && teilstrecke.getZiel().getLocation() != null)
                holder.mapIcon.setVisibility(View.VISIBLE);
        } else if (teilstrecke.getVehicle().getTypeCode() == -2) {
            holder.directionIcon.setVisibility(View.GONE);
            holder.mapIcon.setVisibility(View.GONE);
        } else {
            // Any other type code shows the direction icon and never the map icon.
            holder.directionIcon.setVisibility(View.VISIBLE);
            holder.mapIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The sign comes from DateUtil.minutesBetween(realTime, planTime). Zero and positive values
     * get a leading "+", so zero shows "+0". Only positive values are red; zero and negative are
     * green. Examples: 3 gives "+3" in red, -2 gives "-2" in green.
     */
    public final void setDifference(TextView difference, Calendar realTime, Calendar planTime) {
        long minuteDifference = DateUtil.minutesBetween(realTime, planTime);
        if (minuteDifference >= 0) {
            difference.setText("+" + String.valueOf(minuteDifference));
        } else {
            difference.setText(String.valueOf(minuteDifference));
        }
        if (minuteDifference > 0) {
            difference.setTextColor(Color.RED);
        } else {
            difference.setTextColor(Color.rgb(0, 170, 0));
        }
    }

    /**
     * Hides both delay fields; used for rows without realtime data and for the live-icon display.
     */
    public final void hideDifference(ConnectionRowHolder holder) {
        holder.startDelay.setVisibility(View.GONE);
        holder.arrivalDelay.setVisibility(View.GONE);
    }

    public final ConnectionRowHolder bindRealtime(ConnectionRow row, ConnectionRowHolder holder) {
        if (liveChecker.isFlag32Set()) {
            holder.liveIcon.setVisibility(View.VISIBLE);
            hideDifference(holder);
        } else {
            holder.startTime.setText(row.startTime);
            holder.arrivalTime.setText(row.targetTime);
            // Each delay field compares its own real and planned calendar, so departure and
            // arrival differences are computed independently.
            setDifference(holder.startDelay, row.teilstrecke.getTimeStartReal(), row.teilstrecke.getTimeStartPlan());
            setDifference(holder.arrivalDelay, row.teilstrecke.getTimeZielReal(), row.teilstrecke.getTimeZielPlan());
            holder.startDelay.setVisibility(View.VISIBLE);
            holder.arrivalDelay.setVisibility(View.VISIBLE);

            holder.liveIcon.setVisibility(View.GONE);
        }
        return holder;
    }


    /**
     * Reuses convertView when given, reading the holder from its tag. Otherwise it inflates a new
     * row, fills a holder and stores it as the tag for later reuse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ConnectionRowHolder holder;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.vbaverbindung_list_row, null);
            holder = new ConnectionRowHolder();
            holder.icon = view.findViewById(R.id.vbaverbindung_list_row_icon);
            holder.startTime = view.findViewById(R.id.vbaverbindung_list_row_start_time);
            holder.startDelay = view.findViewById(R.id.vbaverbindung_list_row_start_time_differenz);
            holder.startStation = view.findViewById(R.id.vbaverbindung_list_row_start);
            holder.arrivalTime = view.findViewById(R.id.vbaverbindung_list_row_arrival_time);
            holder.arrivalDelay = view.findViewById(R.id.vbaverbindung_list_row_arrival_time_differenz);
            holder.destinationText = view.findViewById(R.id.vbaverbindung_list_row_destination);
            holder.infoIcon = view.findViewById(R.id.vbaverbindung_list_row_info_icon);
            holder.infoText = view.findViewById(R.id.vbaverbindung_list_row_info);
            holder.typeText = view.findViewById(R.id.vbaverbindung_list_row_type);
            holder.directionText = view.findViewById(R.id.vbaverbindung_list_row_direction);
            holder.directionIcon = view.findViewById(R.id.img_dir);
            holder.mapIcon = view.findViewById(R.id.img_map_avail);
            holder.liveIcon = view.findViewById(R.id.img_live);
            view.setTag(holder);
        } else {
            holder = (ConnectionRowHolder) view.getTag();
        }

        // A null item leaves the view unbound, so a recycled view then keeps the previous row's
        // content.
        ConnectionRow v = getItem(position);

        if (v != null) {
            bindRow(v, holder);
        }
        return view;
    }


}
