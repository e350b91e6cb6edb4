/*
 * List adapter for purchased multi-section tickets. Each row shows a fixed ticket icon, a title
 * assembled from fields "01" to "04" of the ticket description, and the remaining section count.
 * Row views are recycled through a ViewHolder stored as the view tag.
 */
package de.norlalin.htd.android.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import unnamed.Ticket2;

public class PurchasedSectionAdapter extends ArrayAdapter<Ticket2> {

    /**
     * Overwritten on every getView call, so it holds the most recently rendered ticket, not a user
     * selection.
     */
    public Ticket2 selectedItem = null;

    public PurchasedSectionAdapter(Context context, List<Ticket2> objects, int textViewResourceId) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Null or empty values are skipped; trim drops the leading space when current is empty, e.g.
     * "" then "Foo" gives "Foo", then "Bar" gives "Foo Bar".
     */
    public final String appendPart(String current, HashMap<String, String> map, String key){
        String curVal = map.get(key);
        if( curVal != null &&  curVal.length() != 0){
            current = (current   + " " + curVal).trim();
        }
        return current;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is created only for newly inflated views, so findViewById runs once per view,
        // not once per row.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(this.getContext());
            convertView = vi.inflate(R.layout.gekaufte_abschnitte_listitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text1);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        selectedItem = getItem(position);

        holder.iconView.setImageResource(R.drawable.ic_ticket_new);

        String rawString = selectedItem.getBeschreibung();
        String name = "";
        HashMap<String, String> extraData = new HashMap<>();
        // Text before the first "#" is skipped; the rest are key=value pairs, e.g.
        // "X#01=Foo#02=Bar" maps "01" to Foo and "02" to Bar.
        String[] fields = rawString.split("#");
        for (int i = 1; i < fields.length; i++) {
            String[] kv = fields[i].split("=");
            // A part without "=" or with more than one "=" keeps its first piece as the key and
            // gets an empty value.
            if (kv.length != 2) {
                kv = new String[]{kv[0], ""};
            }
            extraData.put(kv[0], kv[1]);
        }

        name = appendPart(name, extraData, "01");
        name = appendPart(name, extraData, "02");
        name = appendPart(name, extraData, "03");
        name = appendPart(name, extraData, "04");
        holder.titleView.setText(name);
        // Remaining sections are total minus used, e.g. 10 total and 3 used show "7 / 10".
        String abschnitte = getContext().getString(R.string.abschnitte_noch) +" " + (selectedItem.getTotalSections() - selectedItem.getUsedSections()) +" / " + selectedItem.getTotalSections() +" " + getContext().getString(R.string.abschnitte_verfuegbar);
        holder.subtitleView.setText(abschnitte);
        return convertView;
    }

    public class ViewHolder {

        public TextView titleView = null;
        public TextView subtitleView = null;
        public ImageView iconView = null;
    }
}
