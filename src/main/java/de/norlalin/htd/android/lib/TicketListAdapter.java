/*
 * Renders Ticket2 entries as list rows using a view holder kept in the row's tag. A ticket with a
 * non-empty status gets black text and the new-ticket icon, while a missing ticket or an empty
 * status gets inactive text and the used-ticket icon. The title comes from the description, which
 * is parsed as #key=value segments when it holds key 99 or 01. The subtitle is the formatted
 * purchase time and the detail line the ticket's detail text.
 */
package de.norlalin.htd.android.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import unnamed.DateUtil;
import unnamed.StringUtils2;
import unnamed.Ticket2;

public class TicketListAdapter extends ArrayAdapter<Ticket2> {
    /**
     * Overwritten by every getView call; it holds only the most recently bound item.
     */
    public Ticket2 currentItem = null;

    public TicketListAdapter(Context context, List<Ticket2> tickets, int siTicketListitem) {
        super(context, siTicketListitem, tickets);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int color;
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();

            // The row layout is fixed here; the resource id given to the constructor is only
            // passed on to ArrayAdapter.
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.gekaufte_tickets_listitem, null);
            holder.titleView = (TextView) view.findViewById(R.id.text1);
            holder.subtitleView = (TextView) view.findViewById(R.id.text1a);
            holder.statusIcon = (ImageView) view.findViewById(R.id.imageView1);
            holder.detailView = (TextView) view.findViewById(R.id.text2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        currentItem = getItem(position);

        color = ContextCompat.getColor(getContext(),
                android.R.color.black);
        // A missing ticket and an empty status are treated alike: grey text and the used icon.
        if ((currentItem == null
                || !StringUtils2.isNotEmpty(currentItem.getStatus()))) {
            color = ContextCompat.getColor(getContext(),
                    R.color.not_active_text);
            holder.statusIcon.setImageResource(R.drawable.ic_ticket_used);
        } else {
            holder.statusIcon.setImageResource(R.drawable.ic_ticket_new);
        }

        holder.titleView.setTextColor(color);
        holder.subtitleView.setTextColor(color);
        holder.detailView.setTextColor(color);

        if (currentItem == null) {
            holder.titleView.setText("");
            holder.subtitleView.setText("");
            holder.detailView.setText("");
            return view;
        }

        String sText = currentItem.getBeschreibung();
        // Splits on '#', dropping the text before the first '#'. Example: "#01=Zone
        // A#02=#03=Adult" gives {01: Zone A, 02: "", 03: Adult} and the title "Zone A Adult".
        if (sText.contains("#99=")
                || sText.contains("#01=")) {
            HashMap<String, String> m = new HashMap<String, String>();
            String s[] = sText.split("#");
            for (int i = 1; i < s.length; i++) {
                String kv[] = s[i].split("=");
                // A segment without exactly two '='-separated parts keeps its first part as key
                // with an empty value, so "02=" and "a=b=c" both map to "".
                if (kv.length != 2) {
                    kv = new String[]{kv[0], ""};
                }
                m.put(kv[0], kv[1]);
            }

            sText = "";
            // Key 99 alone supplies the title when present; otherwise keys 01 to 04 are joined in
            // order.
            if (m.containsKey("99")) {
                sText = m.get("99");
            } else {
                sText = appendMapValue(sText, m, "01");
                sText = appendMapValue(sText, m, "02");
                sText = appendMapValue(sText, m, "03");
                sText = appendMapValue(sText, m, "04");
            }

            holder.titleView.setText(sText);
        } else {
            holder.titleView.setText(currentItem.getBeschreibung());
        }

        // The purchase time is parsed as an XML date and formatted with seconds.
        holder.subtitleView.setText(
                DateUtil.formatDateTimeSeconds(
                        DateUtil.parseXmlDate(
                                currentItem.getKaufZeitpunkt())));
        holder.detailView.setText(currentItem.getDetailText());

        return view;
    }

    /**
     * Appends a non-empty value with one space; trim removes the leading space when sText started
     * empty, and null or empty values leave sText unchanged.
     */
    public final String appendMapValue(String sText, HashMap<String, String> m, String key) {
        String value = m.get(key);
        if (value != null && value.length() != 0) {
            sText = (sText + " " + value).trim();
        }
        return sText;
    }

    public class ViewHolder {
        public TextView titleView = null;
        public TextView subtitleView = null;
        public ImageView statusIcon = null;
        public TextView detailView = null;
    }
}
