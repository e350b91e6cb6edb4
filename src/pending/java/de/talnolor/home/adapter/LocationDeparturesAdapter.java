/*
 * Feeds a list of grouped departures, filtered by product, into a list view. setStationTable
 * copies the table's entries and groups them with StationTableEntryAggregator, using this
 * adapter's product group masks and a departure-based chronological order. It flattens every group
 * into one sorted aggregations list and then rebuilds filteredPositions. The list-view methods
 * never index aggregations directly: each visible position goes through filteredPositions first.
 * That index list is rebuilt whenever the table or the product selection changes.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.StationTableEntryAggregator;
import de.talnolor.android.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.ui.stationtable.view.StationTableEntryGroupedCompactView;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.ProductGroupResourceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocationDeparturesAdapter extends BaseAdapter
{

    private List<StationTableEntry> entries;
    private List<StationTableEntryAggregator.EntryAggregation> aggregations;
    private List<Integer> filteredPositions;
    private int productSelection;
    private boolean showRealTime;
    private Context context;

    /**
     * Integer.MAX_VALUE means no cap until setMaxCount is called.
     */
    private int maxCount = Integer.MAX_VALUE;

    private ProductGroupResourceProvider productGroupProvider;

    public LocationDeparturesAdapter(Context context, boolean showRealTime)
    {
        this.entries = new ArrayList<>();
        this.aggregations = new ArrayList<>();
        this.filteredPositions = new ArrayList<>();
        this.context = context;
        this.showRealTime = showRealTime;
        productGroupProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_nearby_departures);
    }


    public synchronized void setStationTable(StationTable departures)
    {
        entries.clear();
        aggregations.clear();

        if (departures != null)
        {
            for (int i = 0; i < departures.size(); i++)
            {
                entries.add(departures.get(i));
            }

            StationTableEntryAggregator.ChronologicalCompareParams compareParams
                    = new StationTableEntryAggregator.ChronologicalCompareParams().setSortByDeparture(true).setSortByRealTime(showRealTime);
            // The map's keys are not used: only its lists of aggregations are kept, and their
            // order across keys does not matter because of the sort below.
            Map<?, List<StationTableEntryAggregator.EntryAggregation>> aggregationsMap = StationTableEntryAggregator.buildGroups(productGroupProvider.getGroupMasks(), entries, compareParams);

            for (Map.Entry<?, List<StationTableEntryAggregator.EntryAggregation>> entry : aggregationsMap.entrySet())
            {
                for (int i = 0; i < entry.getValue().size(); i++)
                {
                    aggregations.add(entry.getValue().get(i));
                }
            }

            // Sorts by the natural order of EntryAggregation, so groups from different map entries
            // end up interleaved in one ordering.
            Collections.sort(aggregations);
        }

        updateFilteredPositions();
        notifyDataSetChanged();
    }

    public synchronized boolean setProductSelection(int selection)
    {
        productSelection = selection;
        updateFilteredPositions();
        // Returns false when no aggregation matches the new selection, so the caller can tell that
        // the filtered list is empty.
        return filteredPositions.size() > 0;
    }

    public int getProductSelection()
    {
        return productSelection;
    }

    private void updateFilteredPositions()
    {
        filteredPositions.clear();

        for (int i = 0; i < aggregations.size(); i++)
        {
            StationTableEntryAggregator.EntryAggregation aggregation = aggregations.get(i);
            int productClass = aggregation.getRepresentative().getProductClass();

            // A selection of 0 accepts everything; otherwise the group's representative decides
            // for the whole group. Example: selection 0b0110 keeps class 0b0100 (0b0100 & 0b0110 =
            // 0b0100) and drops class 0b0001.
            if (productSelection == 0 || (productClass & productSelection) != 0)
            {
                filteredPositions.add(i);
            }

            // Stops scanning as soon as maxCount indices are collected, so later aggregations are
            // never examined.
            if (filteredPositions.size() >= maxCount)
            {
                break;
            }
        }
    }

    /**
     * Set the maximum number of items to present.
     */
    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount()
    {
        // The min is needed because maxCount can be lowered after the last filtering, which would
        // leave filteredPositions longer than the cap.
        return Math.min(filteredPositions.size(), maxCount);
    }

    @Override
    public Object getItem(int position)
    {
        // Translates the visible position into an index in the full aggregations list.
        return aggregations.get(filteredPositions.get(position));
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.haf_view_stationtable_entry_grouped_compact_view, parent, false);
        }

        // From here on, position is an aggregation index rather than a list position.
        position = filteredPositions.get(position);

        // A recycled view of another type is returned as it is, without binding data.
        if (convertView instanceof StationTableEntryGroupedCompactView)
        {
            StationTableEntryGroupedCompactView entryCompactView = ((StationTableEntryGroupedCompactView) convertView);

            // Picks which entry of the group is highlighted as the next best time, then hands the
            // whole group to the compact view.
            int bestTimeEntryIndex = GeneralStationTableUtils.getNextBestTimeEntry(aggregations.get(position).group, true);
            entryCompactView.setEntries(aggregations.get(position).group, true, showRealTime, bestTimeEntryIndex, new MyCalendar(), false);

            FlexboxLayout entryOverviewContainerLayout = (FlexboxLayout) convertView.findViewById(R.id.text_line_container);

            if (entryOverviewContainerLayout != null)
            {
                // Keeps the line labels in a single row instead of wrapping them onto several
                // lines.
                entryOverviewContainerLayout.setFlexWrap(FlexWrap.NOWRAP);
            }
        }

        return convertView;
    }
}
