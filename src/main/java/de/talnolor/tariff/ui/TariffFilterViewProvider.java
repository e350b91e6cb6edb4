/*
 * Builds the tariff filter controls inside a container from a filter configuration, with one row
 * for each group of filters. Each filter is shown either as a two-button radio switch or as a
 * label that opens a single-choice dialog. Initial selections are read from the shared
 * TariffFilterState. Every user choice is reported to the OnTariffFilterChangeListener as the
 * filter plus the chosen option index. The shown code only reads the state and never writes the
 * choice into it, so the dialog path reads the state again each time it opens.
 */
package de.talnolor.tariff.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.tariff.OnTariffFilterChangeListener;
import de.talnolor.tariff.TariffGroup;
import de.talnolor.tariff.filters.FilterUtils;
import de.talnolor.tariff.filters.InvalidFilterConfigurationException;
import de.talnolor.tariff.filters.TariffFilterState;
import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.util.List;

public class TariffFilterViewProvider {

    /**
     * View ids of the two radio buttons in the switch layout. Array position i is option index i,
     * so a SWITCH filter must have exactly two options.
     */
    @IdRes
    static int[] radioButtonIds = {R.id.radio_tariff_switch_1, R.id.radio_tariff_switch_2};
    final OnTariffFilterChangeListener listener;
    final TariffFilterState state;
    @NonNull
    private final List<TariffGroup> tariffGroups;
    private final TariffFilterConfig filterConfig;

    public TariffFilterViewProvider(@NonNull List<TariffGroup> tariffGroups, TariffFilterConfig filterConfig, TariffFilterState state, OnTariffFilterChangeListener listener) {

        this.tariffGroups = tariffGroups;
        this.filterConfig = filterConfig;
        this.state = state;
        this.listener = listener;
    }

    /**
     * Fills a {@link ViewGroup} with views, as specified by the injected configuration.
     *
     * @param filterContainer the container to fill
     * @return true if any items were added
     */
    public boolean createViews(ViewGroup filterContainer) {
        // Only the first tariff of the first group is checked for filter values. If there are no
        // groups, no tariffs in that group, or no filter values, nothing is built and the
        // container is left as it was.
        if (tariffGroups.isEmpty() || tariffGroups.get(0)
                .getTariffList()
                .isEmpty() || tariffGroups.get(0)
                .getTariffList()
                .get(0)
                .getFilterValues()
                .isEmpty()) {
            return false;
        }

        // Clears earlier rows so that repeated calls rebuild the filters instead of appending to
        // them.
        filterContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(filterContainer.getContext());
        boolean viewsAdded = false;
        // Each inner list becomes one row. Empty lists are skipped and produce no row, so they do
        // not count toward the return value.
        for (List<TariffFilter> tariffFilters : this.filterConfig.getFilters()) {
            if (tariffFilters.isEmpty()) {
                continue;
            }

            // filters that have an individual grouping get one row each
            final ViewGroup filterRow = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_tariff_filter_row, filterContainer, false);
            for (TariffFilter filter : tariffFilters) {
                // Appearances other than SWITCH and SELECTION add nothing to the row, but the row
                // is still added and counts as added.
                switch (filter.getAppearance()) {
                    case SWITCH:
                        addSwitchRow(inflater, filterRow, filter);
                        break;
                    case SELECTION:
                        addSelectionRow(inflater, filterRow, filter);
                        break;
                }
            }
            viewsAdded = true;
            filterContainer.addView(filterRow);
        }
        return viewsAdded;
    }

    /**
     * Inflates a radio group into the row, labels both buttons with the localized option texts and
     * their descriptions, selects the stored option, and then reports later changes. Throws
     * InvalidFilterConfigurationException when the filter does not have exactly two options; by
     * that point the group has already been added to the row.
     */
    private void addSwitchRow(LayoutInflater inflater, ViewGroup filterRow, final TariffFilter filter) {
        RadioGroup switchGroup = (RadioGroup) inflater.inflate(de.talnolor.android.R.layout.haf_tariff_filter_switch, filterRow, false);
        filterRow.addView(switchGroup);

        if (filter.getOptions()
                .size() != radioButtonIds.length) {
            throw new InvalidFilterConfigurationException("filter " + filter.getCategory() + " has an invalid number of options for appearance SWITCH");
        }
        CharSequence[] optionLabels = FilterUtils.getOptionLabels(inflater.getContext(), filter);
        for (int i = 0; i < radioButtonIds.length; i++) {
            RadioButton radioButton = (RadioButton) switchGroup.findViewById(radioButtonIds[i]);
            radioButton.setText(optionLabels[i]);
            radioButton.setContentDescription(FilterUtils.getOptionDescription(radioButton.getContext(), filter, i));
        }

        // make sure that we have a proper initial state
        switchGroup.check(radioButtonIds[state.getSelectedIndex(filter)]);

        // The listener is attached after the initial check, so setting the stored selection does
        // not report a change. A checked id is mapped back to its array position; for example,
        // radio_tariff_switch_2 gives option 1.
        switchGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < radioButtonIds.length; i++) {
                if (checkedId == radioButtonIds[i]) {
                    listener.onFilterChanged(filter, i);
                    break;
                }
            }
        });
    }

    /**
     * Shows the filter label and the label of the currently selected option; a click opens a
     * single-choice dialog titled with the filter label. The option labels are built once here and
     * reused by the value text and by every dialog.
     */
    private void addSelectionRow(LayoutInflater inflater, ViewGroup filterRow, final TariffFilter filter) {
        View selectionView = inflater.inflate(de.talnolor.android.R.layout.haf_tariff_filter_selection, filterRow, false);
        filterRow.addView(selectionView);

        TextView filterLabelView = (TextView) selectionView.findViewById(R.id.text_tariff_filter_label);
        filterLabelView.setText(FilterUtils.getLabel(filterLabelView.getContext(), filter));
        final CharSequence[] optionLabels = FilterUtils.getOptionLabels(inflater.getContext(), filter);
        final TextView filterValueView = (TextView) selectionView.findViewById(R.id.text_tariff_filter_value);

        // make sure that we have a proper initial state
        filterValueView.setText(optionLabels[state.getSelectedIndex(filter)]);

        // A new dialog listener is created for each click and starts from the state's current
        // index. A choice made in a cancelled dialog therefore does not carry over into the next
        // one.
        selectionView.setOnClickListener(v -> {
            OptionDialogListener dialogListener = new OptionDialogListener(filter, filterValueView, optionLabels);
            new AlertDialog.Builder(v.getContext()).setTitle(FilterUtils.getLabel(v.getContext(), filter))
                    .setPositiveButton(android.R.string.ok, dialogListener)
                    .setNegativeButton(android.R.string.cancel, dialogListener)
                    .setSingleChoiceItems(optionLabels, state.getSelectedIndex(filter), dialogListener)
                    .show();
        });
    }

    /**
     * Records the tapped item while the dialog is open and applies it only on OK; Cancel dismisses
     * without reporting anything.
     */
    class OptionDialogListener implements DialogInterface.OnClickListener {

        private final TextView valueView;
        private final CharSequence[] optionLabels;
        private final TariffFilter filter;
        /**
         * Pending choice. It starts at the stored index, so pressing OK without tapping an item
         * reports the current option again.
         */
        private int selectedIndex;

        OptionDialogListener(TariffFilter filter, TextView valueView, CharSequence[] optionLabels) {
            this.valueView = valueView;
            this.optionLabels = optionLabels;
            this.filter = filter;
            this.selectedIndex = state.getSelectedIndex(filter);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // List taps pass the item index, which is 0 or more, while the button constants are
            // negative, so the two cannot clash. Example: stored index 0, the user taps item 2,
            // then OK; the value text becomes optionLabels[2] and the listener receives (filter,
            // 2).
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    valueView.setText(optionLabels[selectedIndex]);
                    listener.onFilterChanged(filter, selectedIndex);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    this.selectedIndex = which;
            }
        }
    }
}
