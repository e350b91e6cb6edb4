/*
 * Feeds a list of grouped departures: loadEntries splits the given stop entries into journey
 * groups per configured product code, then merges and sorts all groups into entries. applyFilter
 * records in filteredIndices which of those groups match the current product mask, up to maxCount.
 * getCount, getItem and getView all read through filteredIndices, so a list position is an index
 * into that list rather than into entries. Loading and filtering are synchronized on the adapter
 * and both end by notifying the list.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.RouteGrouper;
import de.talnolor.android.R;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.ProductFilterKt;
import de.talnolor.data.StopEntry;
import de.talnolor.data.StopList;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedCompactView;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.HafaslibUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StationTableAdapter extends BaseAdapter {

    public final List<StopEntry> stations = new ArrayList<>();
    public final List<RouteGrouper.JourneyEntry> entries = new ArrayList<>();
    /**
     * Ascending indices into entries of the groups that pass the product mask; rebuilt by every
     * applyFilter call.
     */
    public final List<Integer> filteredIndices = new ArrayList<>();
    public final boolean withRealtime;
    public int productMask;
    public int maxCount = Integer.MAX_VALUE;

    public StationTableAdapter(boolean enableRealtime) {
        this.withRealtime = enableRealtime;
    }

    public int getProductMask() {
        return productMask;
    }

    /**
     * getCount applies a lowered cap at once, but a raised cap only adds rows after applyFilter
     * runs again.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public synchronized boolean applyProductFilter(int mask) {
        productMask = mask;
        applyFilter();
        // Returns whether at least one group matches the new mask, so callers can detect an empty
        // filtered result.
        return filteredIndices.size() > 0;
    }

    /**
     * Sets entries to be displayed.
     *
     * @param entries The entries to Display.
     * @param context A context needed for Filtering stuff
     */
    public synchronized void loadEntries(StopList entries, Context context) {
        stations.clear();
        this.entries.clear();

        if (entries != null) {
            stations.addAll(HafaslibUtils.entries(entries).asList());
            RouteGrouper.SortOptions options = new RouteGrouper.SortOptions().setDeparture(true).setUseRealtime(withRealtime);
            int[] filterConfig = ProductFilterKt.getProductCodes(ProductFilterConfig.getConfig(context, ProductFilterConfig.ConfigKey.STB_NEARBY_HOME));
            // Groups are keyed by product mask; their order in the map does not matter because the
            // merged list is sorted afterwards.
            Map<Integer, List<RouteGrouper.JourneyEntry>> productMask = RouteGrouper.groupByMask(filterConfig, stations, options);

            for (Map.Entry<Integer, List<RouteGrouper.JourneyEntry>> mask : productMask.entrySet()) {
                this.entries.addAll(mask.getValue());
            }

            // Uses the natural ordering of JourneyEntry to interleave groups that came from
            // different masks.
            Collections.sort(this.entries);
        }
        // Also runs when the stop list is null, so a null list clears filteredIndices and the
        // display.
        applyFilter();
        notifyDataSetChanged();
    }

    public final void applyFilter() {
        filteredIndices.clear();

        for (int i = 0; i < entries.size(); i++) {
            int curProductMask = entries.get(i).first().getJourney().getProduct().getProductClass();
            // Mask 0 lets every group through; otherwise one shared bit is enough, e.g. mask 5
            // matches a product class of 4 but not 2.
            if (this.productMask == 0 || (this.productMask & curProductMask) != 0) {
                filteredIndices.add(i);
            }
            // Stops scanning once maxCount matches are found, so later groups are never indexed.
            if (filteredIndices.size() >= maxCount) {
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.min(filteredIndices.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        return entries.get(filteredIndices.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            row = layoutInflater.inflate(R.layout.haf_view_stationtable_entry_grouped_compact_view, parent, false);
        }
        // From here position is the index into entries, not the list row.
        position = filteredIndices.get(position);

        // Rows that are not the compact grouped view are returned without data being set.
        if (row instanceof StationTableEntryGroupedCompactView) {
            StationTableEntryGroupedView view = (StationTableEntryGroupedCompactView) row;
            // Index chosen by getNextBestTimeEntry, handed to setEntries together with the group's
            // entries.
            int i = GeneralStationTableUtils.getNextBestTimeEntry(entries.get(position).entries, true);
            view.setEntries(entries.get(position).entries, true, withRealtime, i, new DateTimeValue(), false);
            FlexboxLayout textLineContainer = row.findViewById(R.id.text_line_container);
            if (textLineContainer != null) {
                // Keeps the text line container on a single line instead of wrapping.
                textLineContainer.setFlexWrap(FlexWrap.NOWRAP);
            }
        }
        return row;
    }
}
