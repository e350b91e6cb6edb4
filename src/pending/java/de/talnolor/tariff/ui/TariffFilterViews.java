package de.talnolor.tariff.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.tariff.TariffFilterListener;
import de.talnolor.tariff.TariffGroup;
import de.talnolor.tariff.filters.TariffFilterException;
import de.talnolor.tariff.filters.TariffFilterState;
import de.talnolor.tariff.filters.TariffFilterTexts;
import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Builds the views showing the {@link TariffFilterState} and reports selection changes made through them.
 *
 * @see TariffFilterState
 */
public class TariffFilterViews {
    /**
     * Option order: position in this array is the option index, used both to check the initial
     * button and to map a checked id back to an index. Its length fixes the SWITCH option count.
     */
    public static final int[] SWITCH_RADIO_IDS = new int[]{R.id.radio_tariff_switch_1, R.id.radio_tariff_switch_2};

    /**
     * Show a dialog to choose an option of the filter, handled by {@link SelectionDialogListener#onClick(DialogInterface, int)}.
     */
    private void showSelectionDialog(TariffFilter filter, TextView valueView, CharSequence[] options, View functionCallingView) {
        final int selectedIndex = filterState.getSelectedIndex(filter);
        // One listener serves list taps and both buttons, so the tapped index is kept until OK is
        // pressed.
        final SelectionDialogListener selectionDialogListener = new SelectionDialogListener(filter, valueView, options);
        new AlertDialog.Builder(functionCallingView.getContext())
                .x(TariffFilterTexts.getFilterLabel(functionCallingView.getContext(), filter))
                .v(options, selectedIndex, selectionDialogListener)
                .s(R.string.haf_ok, selectionDialogListener)
                .l(R.string.haf_cancel, selectionDialogListener)
                .B();
    }

    /**
     * Report the {@link TariffFilter} option at the position of the checked radio button.
     *
     * @see #addFilterRows(ViewGroup)
     */
    private void onSwitchChecked(TariffFilter filter, RadioGroup radios, int checkedId) {
          selectionHandler.onFilterChanged(filter, ArraysKt.indexOf(SWITCH_RADIO_IDS, checkedId));
    }

    /**
     * Attach a view representing a {@link de.talnolor.tariff.filters.config.TariffFilterAppearance#SELECTION}: the filter name
     * and a {@link TextView} of the currently selected value; clicking it opens a selection dialog.
     */
    public final void addSelectionFilter(LayoutInflater inflater, ViewGroup rowParent, TariffFilter filter) {
        // Inflated without attaching so the layout params come from rowParent, then added
        // explicitly.
        final View filterConfig = inflater.inflate(R.layout.haf_tariff_filter_selection, rowParent, false);
        rowParent.addView(filterConfig);

        final TextView label = filterConfig.findViewById(R.id.text_tariff_filter_label);
        label.setText(TariffFilterTexts.getFilterLabel(label.getContext(), filter));

        // Computed once and shared with the dialog, so the value text and the dialog list show the
        // same strings.
        final CharSequence[] optionTexts = TariffFilterTexts.getOptionLabels(inflater.getContext(), filter);

        final TextView currentSelection = filterConfig.findViewById(R.id.text_tariff_filter_value);
        // The displayed value is looked up by the index filterState reports for this filter.
        currentSelection.setText(optionTexts[filterState.getSelectedIndex(filter)]);
        filterConfig.setOnClickListener(v -> showSelectionDialog(filter, currentSelection, optionTexts, v));
    }

    /**
     * Attach a view representing a {@link de.talnolor.tariff.filters.config.TariffFilterAppearance#SWITCH}: two radio buttons, one per option.
     * Their labels and descriptions are looked up from string resources.
     */
    public final void addSwitchFilter(LayoutInflater inflater, ViewGroup rowParent, TariffFilter filter) {
        final RadioGroup filterConfig = (RadioGroup) inflater.inflate(R.layout.haf_tariff_filter_switch, rowParent, false);
        rowParent.addView(filterConfig);

        // SWITCH requires exactly as many options as radio ids (two); any other count throws
        // TariffFilterException.
        if (filter.getOptions().size() != SWITCH_RADIO_IDS.length) {
            throw new TariffFilterException("filter " + filter.getCategory() + " has an invalid number of options for appearance SWITCH");
        }

        final CharSequence[] optionTexts = TariffFilterTexts.getOptionLabels(inflater.getContext(), filter);
        for (int i = 0; i < SWITCH_RADIO_IDS.length; i++) {
            RadioButton toggle = filterConfig.findViewById(SWITCH_RADIO_IDS[i]);
            toggle.setText(optionTexts[i]);
            toggle.setContentDescription(TariffFilterTexts.getOptionDescription(toggle.getContext(), filter, i));
        }
        // The initial check is set before the listener is attached, so restoring the state does
        // not report a change.
        filterConfig.check(SWITCH_RADIO_IDS[filterState.getSelectedIndex(filter)]);

        filterConfig.setOnCheckedChangeListener((radioGroup, checkedId) -> onSwitchChecked(filter, radioGroup, checkedId));
    }

    /**
     * Notified when the user changes a filter selection.
     */
    public final TariffFilterListener selectionHandler;
    /**
     * The filters to display.
     **/
    public final TariffFilterConfig config;
    /**
     * Holds the current filter selections.
     */
    public final TariffFilterState filterState;
    public final List<TariffGroup> tariffs;

    public TariffFilterViews(List<TariffGroup> tariffs, TariffFilterConfig config, TariffFilterState state, TariffFilterListener handler) {
        this.tariffs = tariffs;
        this.config = config;
        this.filterState = state;
        this.selectionHandler = handler;
    }

    /**
     * Fills the given {@link ViewGroup} with rows of filter views.
     *
     * @return Whether any tariff filters were present and added.
     */
    public boolean addFilterRows(ViewGroup destinationParent) {
        // Filters are only built when the first definition of the first group carries filter
        // values. Otherwise the destination keeps its current views and false is returned.
        if (tariffs.isEmpty() ||
                tariffs.get(0).getTariffDefinitionList().isEmpty() ||
                tariffs.get(0).getTariffDefinitionList().get(0).getFilterValues().isEmpty()){
            return false;
        }
        // Cleared so repeated calls rebuild the rows instead of appending to them.
        destinationParent.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(destinationParent.getContext());

        boolean anyVisible = false;
        for (List<TariffFilter> filterGroup : config.getFilters()) {
            // Empty rows are skipped so no blank row is inflated and anyVisible stays false for
            // them.
            if (filterGroup.isEmpty()) {
                continue;
            }

            final ViewGroup rowParent = (ViewGroup) inflater.inflate(R.layout.haf_tariff_filter_row, destinationParent, false);

            for (TariffFilter filter : filterGroup) {
                // Every filter of a group goes into the same row view.
                switch (filter.getAppearance()) {
                    case SELECTION:
                        addSelectionFilter(inflater, rowParent, filter);
                        break;
                    case SWITCH:
                        addSwitchFilter(inflater, rowParent, filter);
                        break;
                }
            }
            destinationParent.addView(rowParent);
            anyVisible = true;
        }
        return anyVisible;
    }

    /**
     * Handles choice and button clicks of the selection dialog.
     */
    public class SelectionDialogListener implements DialogInterface.OnClickListener {

        /**
         * Pending choice: updated by list taps, applied only on OK, and discarded on cancel
         * because each dialog gets a new listener.
         */
        public int selectedIndex;
        public final TextView valueView;
        public final CharSequence[] labels;
        public final TariffFilter filter;

        public SelectionDialogListener(TariffFilter filter, TextView valueView, CharSequence[] labels) {
            this.valueView = valueView;
            this.labels = labels;
            this.filter = filter;
            selectedIndex = filterState.getSelectedIndex(filter);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int onCancelOrRadioOrPositive) {
            // List taps pass the item position (0 or more), while buttons pass the negative
            // BUTTON_* constants, so default catches only positions.
            switch (onCancelOrRadioOrPositive) {
                // results in a selection from the dialog
                default:
                    selectedIndex = onCancelOrRadioOrPositive;
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // Only the label and the listener are updated here; filterState is not changed
                    // in this class.
                    valueView.setText(labels[selectedIndex]);
                    selectionHandler.onFilterChanged(filter, selectedIndex);
                    dialogInterface.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
            }
        }
    }
}
