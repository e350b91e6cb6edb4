/*
 * Builds a flat, time-sorted list of single entry rows, with a date header before each new day and
 * the footer last. createViewModels measures shared column widths, creates one row per filtered
 * entry and arranges the rows. updateViewModels reuses the same rows, switches countdown and
 * arranges them again, because countdown also switches sorting to real time. Arranging removes the
 * headers and footer, sorts, inserts the headers again, adds the footer back and then sets the
 * dividers, so it can run repeatedly on the same list.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.GeneralStationTableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UngroupedStationTableSlicer extends StationTableSlicer {

    private final boolean isDeparture;
    /**
     * Rows kept between createViewModels and updateViewModels; updateViewModels must be called
     * after createViewModels.
     */
    private List<Object> viewModels;

    public UngroupedStationTableSlicer(@NonNull Context context, @NonNull StationTableSubset stationTableSubset, @Nullable FooterViewModel footerViewModel) {
        super(context, stationTableSubset, footerViewModel);
        // False when there is no station table; it also sets the sort direction.
        this.isDeparture = stationTableSubset.stationTable != null && stationTableSubset.stationTable.isDepartureTable();
    }

    @Override
    public List<Object> createViewModels(boolean isCountdown) {
        viewModels = new ArrayList<>();

        List<StationTableEntry> filteredEntries = stationTableSubset.filteredEntries;
        int signetMinWidth = getSignetColumnWidth();
        int normalTimeMinWidth = 0;
        int countdownTimeMinWidth = 0;
        final EntryFormatter entryFormatter = EntryFormatter.create(context);

        for (int i = 0; i < filteredEntries.size(); i++) {
            StationTableEntry entry = filteredEntries.get(i);

            // Time widths are measured once, from the first entry, and shared by all rows; a
            // measured width of 0 makes the next entry be measured again.
            if (normalTimeMinWidth == 0) {
                normalTimeMinWidth = measureStopTimeWidth(entry.getStop(), false);
                countdownTimeMinWidth = measureStopTimeWidth(entry.getStop(), true);
            }

            viewModels.add(new UngroupedEntryViewModel(entryFormatter, entry, isDeparture, isCountdown, isNotStartStation(entry),
                    signetMinWidth, normalTimeMinWidth, countdownTimeMinWidth)
            );
        }

        arrangeViewModels(isCountdown);

        return viewModels;
    }

    /**
     * Update the created view models based on a differing set of parameters
     *
     * @return the list of updated viewmodels
     */
    @Override
    public List<Object> updateViewModels(boolean isCountdown) {
        for (Object viewModel : viewModels) {
            if (viewModel instanceof EntryViewModel) {
                ((EntryViewModel) viewModel).setCountdown(isCountdown);
            }
        }

        arrangeViewModels(isCountdown);

        return viewModels;
    }

    private void arrangeViewModels(boolean isCountdown) {

        // An empty list gets no date headers and no footer.
        if (viewModels.isEmpty()) {
            return;
        }

        // Headers and the footer from an earlier pass are removed first; otherwise a second pass
        // would add them again.
        removeDateEntries(viewModels);

        // Countdown sorts by real time. Collections.sort is stable, so rows the comparator rates
        // as equal keep their current order.
        Collections.sort(viewModels, new EntryTimeComparator(isDeparture, isCountdown));

        insertDateHeaders(viewModels);

        if (footerViewModel != null) {
            viewModels.add(footerViewModel);
        }

        updateDividerVisibility(viewModels);

    }

    private void removeDateEntries(List<Object> viewModels) {
        for (int i = 0; i < viewModels.size(); i++) {
            Object viewModel = viewModels.get(i);
            if (viewModel instanceof DateEntryViewModel || viewModel instanceof FooterViewModel) {
                // Decrementing i checks again the index that the next item shifted into after the
                // removal.
                viewModels.remove(i--);
            }
        }
    }

    private void insertDateHeaders(List<Object> viewModels) {
        MyCalendar currentDate = null;

        int i = 0;
        while (i < viewModels.size()) {
            Object listItem = viewModels.get(i);

            if (listItem instanceof EntryViewModel) {
                EntryViewModel entry = (EntryViewModel) listItem;

                MyCalendar entryCaledar = new MyCalendar(entry.getDaysIntValue(), entry.getStopTime());

                // Because the rows are sorted, a header is needed only when the day number rises.
                // Example: days 0, 0, 1 give header(0), row, row, header(1), row.
                if (currentDate == null || currentDate.getDaysInt() < entryCaledar.getDaysInt()) {
                    currentDate = entryCaledar;
                    // The post-increment inserts the header at i and moves i onto the row, so the
                    // increment at the end of the loop steps past that row.
                    viewModels.add(i++, new DateEntryViewModel(EntryDateFormatter.create(context), currentDate));
                }
            }

            i++;
        }
    }

    private int getSignetColumnWidth() {
        final TalnolorConfig talnolorConfig = TalnolorConfig.getInstance();
        // With the config flag off, nothing is measured and the width is 0.
        if (talnolorConfig.getBool("STATIONTABLE_ADJUST_SIGNETS_AS_COLUMNS", false)) {
            return measureSignetColumnWidth();
        } else {
            return 0;
        }
    }

    /**
     * Starts at the minimum line width and grows to the widest measured signet, capped at the
     * maximum. Example: with min 40 and max 80, signets of 50 and 120 give 50, then 80.
     */
    private int measureSignetColumnWidth() {
        final View entryView = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_stationtable_entry_signet, null, false);
        final ProductSignetView productSignetView = (ProductSignetView) entryView.findViewById(R.id.text_line_name);

        int width = (int) context.getResources().getDimension(R.dimen.haf_stationtable_min_line_width);
        final int maxWidth = (int) context.getResources().getDimension(R.dimen.haf_stationtable_max_line_width);

        for (StationTableEntry entry : stationTableSubset.filteredEntries) {
            productSignetView.setProduct(entry);
            // Measure specs of 0 are unspecified with no size, so the view reports the width it
            // wants for this product.
            productSignetView.measure(0, 0);

            final int measuredWidth = productSignetView.getMeasuredWidth();

            if (measuredWidth > width) {
                width = Math.min(measuredWidth, maxWidth);
            }
        }

        return width;
    }

    private int measureStopTimeWidth(@NonNull Stop stop, boolean displayAsCountdown) {
        final View entryViewContent = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_stationtable_entry_content, null, false);
        final StopTimeView stopTimeView = (StopTimeView) entryViewContent.findViewById(R.id.text_stop_time);

        // The view is measured in MAX_REAL_TIME wrap mode, unconstrained, in the same way as the
        // signets.
        stopTimeView.setWrapContentWidth(StopTimeView.WrapContentWidth.MAX_REAL_TIME);
        stopTimeView.setCountdownMode(displayAsCountdown, 0);
        stopTimeView.setStop(stop);
        stopTimeView.measure(0, 0);

        return stopTimeView.getMeasuredWidth();
    }

    /**
     * True when the stop name of the entry differs from the requested start station; with no table
     * it is false, and this value is passed to the row as its show-station-name flag.
     */
    private boolean isNotStartStation(StationTableEntry entry) {
        if (stationTableSubset.stationTable == null) {
            return false;
        } else {
            return !stationTableSubset.stationTable.getRequestParams().getStart().getName()
                    .equals(entry.getStop().getLocation().getName());
        }
    }

    static class EntryTimeComparator implements Comparator<Object> {

        private final GeneralStationTableUtils.TimeComparator timeComparator;

        private EntryTimeComparator(boolean isDeparture, boolean isCountdown) {
            this.timeComparator = new GeneralStationTableUtils.TimeComparator();
            timeComparator.setDeparture(isDeparture);
            timeComparator.setUseRealtime(isCountdown);
        }

        @Override
        public int compare(Object o1, Object o2) {
            int result = 0;

            // Pairs that are not both entry rows, or that lack entry data, compare as equal and so
            // keep their order under the stable sort.
            if (o1 instanceof EntryViewModel && o2 instanceof EntryViewModel) {
                EntryViewModel entry1 = (EntryViewModel) o1;
                EntryViewModel entry2 = (EntryViewModel) o2;

                // only compare entries with data
                if (entry1.getEntry().getValue() != null && entry2.getEntry().getValue() != null) {
                    result = timeComparator.compare((StationTableEntry) entry1.getEntry().getValue(),
                            (StationTableEntry) entry2.getEntry().getValue());
                }
            }

            return result;
        }
    }

}
