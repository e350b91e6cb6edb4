/*
 * Renders a mixed list of OrgListEntry and RegionItem objects into region rows, reusing views
 * through a RegionRowHolder stored in each view's tag. The active region id is read from
 * preferences once, in the constructor, and compared against each organisation entry to choose the
 * selected or the plain image and text style. Organisation entries that have an assortment
 * description get an info button, which opens a dialog with that text. Region items always use the
 * plain style.
 */
package de.norlalin.htd.android.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.RegionItem;

public class RegionListAdapter extends ArrayAdapter<Object> {

    public final String logTag = "RegionsauswahlListImpl";

    public Context context;
    public int activeRegionId;

    public RegionListAdapter(Context context, List<Object> regions, int selectedItemLayoutResId) {

        // The layout id is passed only to ArrayAdapter; getView inflates regions_row itself.
        super(context, selectedItemLayoutResId, regions);

        this.context = context;
        // Read once, so a change to the stored value shows only in a newly created adapter. The
        // default of -1 never equals a checked id, because only ids of 0 or more are compared, so
        // no row is highlighted when nothing is stored.
        activeRegionId = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        RegionRowHolder holder;
        // A new row is inflated and its holder cached in the tag. A recycled row gets its
        // drawable, arrow and info button reset, because it may still show state from the entry it
        // displayed before.
        if (view == null) {
            holder = new RegionRowHolder();

            LayoutInflater ltInflater = LayoutInflater.from(context);
            view = ltInflater.inflate(R.layout.regions_row, null);

            holder.titleText = (TextView) view.findViewById(R.id.txt_title);
            holder.userImage = (ImageView) view.findViewById(R.id.img_user);
            holder.arrowImage = (ImageView) view.findViewById(R.id.arrow);

            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.arrowImage.setVisibility(View.GONE);

            ImageButton infoBtn = (ImageButton) view.findViewById(R.id.info_btn);

            infoBtn.setVisibility(View.GONE);
            holder.infoButton = infoBtn;

            view.setTag(holder);
        } else {
            holder = (RegionRowHolder) view.getTag();
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.arrowImage.setVisibility(View.GONE);
            holder.infoButton.setVisibility(View.GONE);
        }

        Object object = getItem(i);
        if (object instanceof OrgListEntry) {
            final OrgListEntry ent = (OrgListEntry) object;
            holder.titleText.setText(ent.getName());
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.arrowImage.setVisibility(View.GONE);
            holder.infoButton.setVisibility(View.GONE);

            try {
                int curRegionId = ent.getOrgId();
                // For a negative id, neither image nor text style is set, so the row keeps
                // whatever the inflated or recycled view already had.
                if (curRegionId >= 0) {
                    if (activeRegionId == curRegionId) {
                        holder.userImage.setImageResource(R.drawable.ic_region_ext);
                        holder.titleText.setTextAppearance(getContext(), R.style.itemSelectedText);
                    } else {
                        holder.titleText.setTextAppearance(getContext(), R.style.itemText);
                        holder.userImage.setImageResource(R.drawable.ic_region_no);
                    }
                }

                if (ent.getAssortmentDescr() != null && !ent.getAssortmentDescr().isEmpty()) {
                    holder.infoButton.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind, capturing the current entry, so a
                    // recycled button shows the description of the row now displayed.
                    holder.infoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(RegionListAdapter.this.context);
                            builder.setMessage(ent.getAssortmentDescr())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    holder.infoButton.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
            }

        } else if (object instanceof RegionItem) {
            RegionItem region = (RegionItem) object;
            holder.titleText.setText(region.getName());
            holder.titleText.setTextAppearance(getContext(), R.style.itemText);
            holder.userImage.setImageResource(R.drawable.ic_region_no);

            // Rows that show no info button display the arrow instead. Otherwise the title gets a
            // trailing drawable.
            if (holder.infoButton.getVisibility() == View.GONE) {
                // no info button shown: show the arrow instead
                holder.arrowImage.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eintrag, 0);
            }
        }

        return view;

    }

    public class RegionRowHolder {
        public ImageView userImage = null;
        public ImageView arrowImage = null;
        public TextView titleText = null;
        public ImageButton infoButton = null;
    }

}
