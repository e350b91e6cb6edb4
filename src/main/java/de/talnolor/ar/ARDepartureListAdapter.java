/*
 * Adapts a StationTable to a ListAdapter, one row per table entry. Each row shows the departure
 * time, the delay, the line name and the destination, filled in by getView. Count, items and
 * enabled state are read live from the table, so they follow whatever the table holds when the
 * list asks.
 */
package de.talnolor.ar;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.utils.StringUtils;

import java.util.HashSet;

public class ARDepartureListAdapter implements ListAdapter {

	private StationTable stationTable;
	private Context context;
	private HashSet<DataSetObserver> dataSetObservers;

	public ARDepartureListAdapter(Context context, StationTable stationTable) {
		this.stationTable = stationTable;
		this.context = context;
		dataSetObservers = new HashSet<>();
	}

	@Override
	public int getCount() {
		return stationTable.size();
	}

	@Override
	public Object getItem(int i) {
		return stationTable.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id; since hasStableIds returns false, ids are not expected
		// to survive changes to the table.
		return i;
	}


	@Override
	public int getItemViewType(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		StationTableEntry item = stationTable.get(i);

		ViewGroup layout;
		// A recycled row is reused only if it is a ViewGroup; otherwise a fresh ar_list_item row
		// is inflated without attaching it to the parent.
		if (view != null && view instanceof ViewGroup) {
			layout = (ViewGroup) view;
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			layout = (ViewGroup) inflater.inflate(R.layout.ar_list_item, viewGroup, false);
		}
		layout.setBackgroundResource(R.drawable.haf_widget_arr_member);

		TextView dep_time = (TextView) layout.findViewById(R.id.dep_time);
		TextView dep_delay = (TextView) layout.findViewById(R.id.dep_delay);
		TextView dep_line = (TextView) layout.findViewById(R.id.dep_line);
		TextView dep_direction = (TextView) layout.findViewById(R.id.dep_direction);

		// The shown time combines the entry's day count with the stop's scheduled departure time.
		dep_time.setText(StringUtils.getNiceTime(context, new DateTimeValue(item.getEntryDate().getDaysInt(), item.getStop().getDepartureTime())));

		// Delay is the real-time minus the scheduled departure value, e.g. 615 - 610 gives "+5";
		// zero gives "+0", and a negative value (early) leaves the field empty.
		int delay = item.getStop().getRtDepartureTime() - item.getStop().getDepartureTime();
		dep_delay.setText(delay < 0 ? "" : "+" + delay);

		dep_line.setText(item.getName());
		dep_direction.setText(item.getDestination());

		return layout;
	}

	@Override
	public boolean isEmpty() {
		return stationTable.size() <= 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservers.add(observer);
	}


	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservers.remove(observer);
	}

	@Override
	public boolean isEnabled(int i) {
		// Only positions below the table size count as enabled; any index at or past the end
		// returns false.
		return stationTable.size() > i;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
