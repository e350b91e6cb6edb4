/*
 * List adapter for region rows. It fills the stop and region names of OrgListEntry items and shows
 * an info button that opens a dialog with the entry's assortment description. Row views are
 * recycled, and a ViewHolder kept as each row's tag saves the repeated view lookups.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.util.List;

public class RegionAdapter extends ArrayAdapter<Object> {

    public Context context;
    public final String tag = "RegionsauswahlListImpl";
    /**
     * Read once in the constructor from the "ACTIVE_KVP" preference; it is -1 when nothing is
     * stored.
     */
    public int activeKvpId = -1;

    /**
     * Caches the views of one row so that findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        public ImageView icon = null;
        public TextView stopName = null;
        public TextView regionName = null;
        public ImageButton infoButton = null;
    }

    public RegionAdapter(Context context, List<Object> list, int res) {
        super(context, res, list);
        this.context = context;
        SharedPreferences prefs = AppPrefs.getPrefs();
        activeKvpId = prefs.getInt("ACTIVE_KVP", -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the layout_ attributes of the row's root are not
            // applied against the list.
            rowView = inflater.inflate(R.layout.stop_row, null);
            holder.stopName = (TextView) rowView.findViewById(R.id.txt_stop);
            holder.regionName = (TextView) rowView.findViewById(R.id.txt_region) ;
            // Compound drawables are cleared on both new and recycled rows so that an icon set
            // earlier does not carry over.
            holder.stopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.infoButton = (ImageButton) rowView.findViewById(R.id.info_btn);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
            holder.stopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        Object curObj = getItem(position);
        // The button is shown only for an OrgListEntry with a non-empty assortment description.
        // Each call sets a new listener, which replaces the one from the row's previous item.
        // Otherwise the button is hidden so a recycled row does not keep it.
        if(curObj != null && curObj instanceof OrgListEntry && ((OrgListEntry) curObj).getAssortmentDescr() != null && !((OrgListEntry) curObj).getAssortmentDescr().isEmpty()) {
            final OrgListEntry entry = (OrgListEntry) curObj;
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    // The dialog can only be closed through its OK button, because it is not
                    // cancelable.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(entry.getAssortmentDescr())
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                };
            });
        } else {
            holder.infoButton.setVisibility(View.GONE);
        }

        if (curObj instanceof OrgListEntry) {
                OrgListEntry entry = (OrgListEntry) curObj;

                holder.stopName.setText(entry.getBusStop());
                holder.regionName.setText(entry.getRegion().getName());
                holder.stopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                try {
                    // Entries with an org id of zero or more get the itemText style, while others
                    // keep the style the row already has.
                    if (entry.getOrgId() >= 0) {
                        holder.stopName.setTextAppearance(getContext(), R.style.itemText);
                    }
                } catch(NumberFormatException e){
                    //not possible, do nothing.
                }

        }

        return rowView;
    }
}
