/*
 * Renders favourite records as list rows, splitting each record's display name on '#' into a
 * title, a subtitle and a large label, and adding the tariff name looked up in TicketDatabase.
 * Rows are recycled through a ViewHolder kept as the view tag, and the record type chooses the
 * icon and which text views are visible.
 */
package de.norlalin.htd.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.DataRecord;
import unnamed.ProductKvp;
import unnamed.TicketDatabase;

public class FavoriteListAdapter extends ArrayAdapter<DataRecord> {

  public Context context;

  /**
   * Read once from the preferences when the adapter is built; -1 when no value is stored.
   */
  public int activeKvpId;

  public FavoriteListAdapter(Context context, List<DataRecord> datos, int resource) {
    super(context, resource, datos);
    this.context = context;

    SharedPreferences prefs = AppPrefs.getPrefs();
    activeKvpId = prefs.getInt("ACTIVE_KVP", -1);
  }

  // Second and third part of the display name, comma separated
  public final String buildSubtitle(String[] colonSplit) {
    // For A#B#C#D the result is "B, C"; a name without '#' gives an empty string, and parts after
    // the third are dropped.
    String subtitle = "";
    if (colonSplit.length > 1) {
      subtitle = colonSplit[1];
    }
    if (colonSplit.length > 2) {
      subtitle += ", " + colonSplit[2];
    }
    return subtitle;
  }

  public class ViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView detailView;
    public TextView subtitleView;
    public TextView largeTextView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder viewHolder;
    View rowView = convertView;

    // A new row is inflated and its views cached in the tag; a recycled row reuses the cached
    // holder, so every text below is set again on each call.
    if (rowView == null) {
      viewHolder = new ViewHolder();
      rowView = LayoutInflater.from(context).inflate(R.layout.favoriten_listitem, null);
      viewHolder.titleView = rowView.findViewById(R.id.text1);
      viewHolder.subtitleView = rowView.findViewById(R.id.text1a);
      viewHolder.detailView = rowView.findViewById(R.id.text2);
      viewHolder.iconView = rowView.findViewById(R.id.imageView1);
      viewHolder.largeTextView = rowView.findViewById(R.id.text_large);
      rowView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) rowView.getTag();
    }

    DataRecord person = getItem(position);

    final TicketDatabase database = TicketDatabase.getInstance(getContext());

    // An unknown tariff, or one without a name, leaves kvp empty, so the title ends in " - ", e.g.
    // A#B becomes "A - ".
    ProductKvp tarif = database.getTarifRecord(person.getIdKvp());
    String kvp = "";
    if ((tarif != null) && (tarif.getName() != null)) {
      kvp = tarif.getName();
    }

    String dispName = "";
    // split returns at least one element, so index 0 always exists even when the name has no '#'.
    String[] colonSplit = person.getDispName().split("#");
    dispName = String.format("%s - %s", colonSplit[0], kvp);

    viewHolder.titleView.setText(dispName);
    viewHolder.subtitleView.setText(buildSubtitle(colonSplit));
    viewHolder.detailView.setText(person.getDescription().replaceAll("#", ", "));
    viewHolder.largeTextView.setText(colonSplit[0]);
    // Types 2 and 1 show the three text lines, while type 4 shows only the first name part in the
    // large text view.
    int typ = person.getTyp();
    switch (typ) {
      case 2:
        viewHolder.iconView.setImageResource(R.drawable.ic_verbindungen);

        viewHolder.titleView.setVisibility(View.VISIBLE);
        viewHolder.subtitleView.setVisibility(View.VISIBLE);
        viewHolder.detailView.setVisibility(View.VISIBLE);
        viewHolder.largeTextView.setVisibility(View.GONE);

        break;
      case 1:
        viewHolder.iconView.setImageResource(R.drawable.ic_ticket_new);

        viewHolder.titleView.setVisibility(View.VISIBLE);
        viewHolder.subtitleView.setVisibility(View.VISIBLE);
        viewHolder.detailView.setVisibility(View.VISIBLE);
        viewHolder.largeTextView.setVisibility(View.GONE);

        break;
      case 4:
        viewHolder.iconView.setImageResource(R.drawable.ic_haltestelle);

        viewHolder.titleView.setVisibility(View.GONE);
        viewHolder.subtitleView.setVisibility(View.GONE);
        viewHolder.detailView.setVisibility(View.GONE);
        viewHolder.largeTextView.setVisibility(View.VISIBLE);

        break;
    }

    return rowView;
  }
}
