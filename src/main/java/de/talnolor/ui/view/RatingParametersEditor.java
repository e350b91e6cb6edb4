/*
 * Binds a panel of seek bars, value labels and a switch to the shared BarGraphRatingParameters
 * instance, and tells the connection overview adapter to rebind after each change. The constructor
 * calls bindViews, which sets the default minimum bar width, looks up the views and writes the
 * current values as text. bindViews then calls bindSeekBars to set each range and starting
 * position. The overlap, no-label and non-monotonic penalties use a logarithmic scale over
 * 0–100000 progress, converted by toLogPenalty and fromLogPenalty. The two proportionality
 * penalties and the minimum bar width map progress directly. A single listener stores values only
 * when a drag ends, choosing the setting by the seek bar's view id.
 */
package de.talnolor.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import de.talnolor.android.R;
import de.talnolor.ui.planner.adapter.ConnectionOverviewAdapter;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.BarGraphRatingParameters;
import de.talnolor.utils.ViewUtils;

import java.util.Locale;

/**
 * This class allows to edit the various penalties that are involved in calculating the
 * rating value of the bar graphs.
 * <p>
 * It displays a set of seekbars with text views beneath,
 * that correspond to the various criteria that are used to compute the ratings.
 */
public class RatingParametersEditor {
    /**
     * Every editor view is looked up inside this view, and its context supplies the resources.
     */
    public final ViewGroup rootView;
    /**
     * Notified after every stored change so that its items rebind with the new parameters.
     */
    public final ConnectionOverviewAdapter adapter;

    /**
     * Panel that setEditorVisible shows or removes.
     */
    public LinearLayout penaltyEditorView;
    public SeekBar overlapSeekBar;
    public TextView overlapText;
    public SeekBar noLabelSeekBar;
    public TextView noLabelText;
    public SeekBar monoSeekBar;
    public TextView monoText;
    public SeekBar sectionPropSeekBar;
    public TextView sectionText;
    public SeekBar globalPropSeekBar;
    public TextView globalText;
    public SeekBar minBarWidthSeekBar;
    public TextView minBarWidthText;
    public CompoundButton fullWidthSwitch;

    public RatingParametersEditor(final ViewGroup rootView, ConnectionOverviewAdapter adapter) {
        this.rootView = rootView;
        this.adapter = adapter;
        bindViews();
    }

    /**
     * Converts penalty value to log scale seekbar progress units.
     * @param penalty penalty value
     * @param max max penalty corresponding to x100 progress units
     * @return seekbar progress
     */
    public final int toLogPenalty(int penalty, int max) {
        // Penalties of 1 or less map to the left end: log(1) is 0, and the log of zero or a
        // negative value has no use here.
        if (penalty <= 1) return 0;
        // p is the penalty's share of the log range in percent. For example, penalty 100 with max
        // 100000 gives p of about 40.
        double p = 100 * Math.log(penalty) / Math.log(max);
        // p is truncated before it is scaled, so progress is always a multiple of 1000; penalty
        // 100 lands at about 40000.
        return 1000 * (int)(p);
    }

    public final void bindViews() {
        // getDimension returns pixels, so the stored default width is in pixels.
        BarGraphRatingParameters.getInstance().setDefaultMinimumVisibleBarWidth(rootView.getContext().getResources().getDimension(R.dimen.haf_hperl_min_bar_width));
        penaltyEditorView = rootView.findViewById(R.id.penalty_editor_view);
        overlapSeekBar = rootView.findViewById(R.id.seek_overlap_editor);
        noLabelSeekBar = rootView.findViewById(R.id.seek_no_label_editor);
        monoSeekBar = rootView.findViewById(R.id.seek_mono_editor);
        sectionPropSeekBar = rootView.findViewById(R.id.seek_section_prop_editor);
        globalPropSeekBar = rootView.findViewById(R.id.seek_global_prop_editor);
        minBarWidthSeekBar = rootView.findViewById(R.id.seek_min_bar_width_editor);

        overlapText = rootView.findViewById(R.id.text_seek_overlap);
        noLabelText = rootView.findViewById(R.id.text_seek_no_label);
        monoText = rootView.findViewById(R.id.text_seek_mono);
        sectionText = rootView.findViewById(R.id.text_seek_section);
        globalText = rootView.findViewById(R.id.text_seek_global);
        minBarWidthText = rootView.findViewById(R.id.text_seek_min_bar_width);

        fullWidthSwitch = rootView.findViewById(R.id.switch_signets_use_full_width);

        // The labels show the stored values before any seek bar is touched.
        ViewUtils.setText(overlapText,
                String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getOverlapPenalty()));
        ViewUtils.setText(noLabelText,
                String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNoLabelPenalty()));
        ViewUtils.setText(monoText,
                String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));
        ViewUtils.setText(sectionText,
                String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));
        ViewUtils.setText(globalText,
                String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));
        ViewUtils.setText(minBarWidthText,
                String.format(Locale.getDefault(), "%2.1fdp", AppUtils.pxToDp(rootView.getContext(), BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth())));

        bindSeekBars();
    }

    public final void bindSeekBars() {
        // One listener serves all six bars and tells them apart by view id.
        PenaltySeekBarListener seekListener = new PenaltySeekBarListener();
        if (overlapSeekBar != null) {
            // The listener is attached before setProgress. Its onProgressChanged does nothing, so
            // the initial positioning writes nothing back.
            overlapSeekBar.setOnSeekBarChangeListener(seekListener);
            // 100000 equals 100 percent steps times 1000, which matches the scale of toLogPenalty;
            // the same max is passed to it.
            overlapSeekBar.setMax(100000);
            overlapSeekBar.setProgress(toLogPenalty(BarGraphRatingParameters.getInstance().getOverlapPenalty(), 100000));
        }
        if (noLabelSeekBar != null) {
            noLabelSeekBar.setOnSeekBarChangeListener(seekListener);
            noLabelSeekBar.setMax(100000);
            noLabelSeekBar.setProgress(toLogPenalty(BarGraphRatingParameters.getInstance().getNoLabelPenalty(), 100000));
        }
        if (monoSeekBar != null) {
            monoSeekBar.setOnSeekBarChangeListener(seekListener);
            monoSeekBar.setMax(100000);
            monoSeekBar.setProgress(toLogPenalty(BarGraphRatingParameters.getInstance().getNonMonotonicPenalty(), 100000));
        }
        if (sectionPropSeekBar != null) {
            sectionPropSeekBar.setOnSeekBarChangeListener(seekListener);
            // Progress equals the penalty value, from 0 to 100.
            sectionPropSeekBar.setMax(100);
            sectionPropSeekBar.setProgress(BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty());
        }
        if (globalPropSeekBar != null) {
            globalPropSeekBar.setOnSeekBarChangeListener(seekListener);
            globalPropSeekBar.setMax(100);
            globalPropSeekBar.setProgress(BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty());
        }
        if (minBarWidthSeekBar != null) {
            minBarWidthSeekBar.setOnSeekBarChangeListener(seekListener);
            minBarWidthSeekBar.setMax(50);
            // Progress is the stored width truncated to whole pixels, limited by the bar to 0–50.
            minBarWidthSeekBar.setProgress((int)BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth());
        }
        if (fullWidthSwitch != null) {
            // The switch is checked before its listener is attached, so restoring the state
            // neither writes the flag nor refreshes the adapter.
            fullWidthSwitch.setChecked(BarGraphRatingParameters.getInstance().isUseFullWidth());
            fullWidthSwitch.setOnCheckedChangeListener(new FullWidthCheckListener());
        }
    }

    /**
     * Listener class responsible for handling seekbar movements.
     */
    public class PenaltySeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * penalty value corresponding to 0 penalty for logarithmic scale.
         */
        public int minValue;

        public PenaltySeekBarListener() {
            // log(1) is 0, so logMin is 0 and the formula reduces to max raised to (progress - 1)
            // / (max - 1).
            minValue = 1;
        }

        /**
         * Converts penalty value from log scale seekbar progress units.
         * @param progress seekbar progress
         * @param max corresponds to x100 maximum
         * @return penalty value
         */
        public final int fromLogPenalty(int progress, int max) {
            // Maps progress 1..max linearly in log space onto penalties minValue..max, which
            // roughly inverts toLogPenalty.
            double logMin = Math.log(minValue);
            double exp = (progress - 1 + logMin);
            // Worked example with max 100000: progress 1 gives e^0 = 1, and progress 100000 gives
            // 100000. Progress 20000 gives about 9.999, which is rounded to 10.
            return (int)Math.round(Math.exp(exp * (Math.log(max) - logMin) / (max - minValue)));
        }

        public final void setOverlapPenalty2(int progress) {
            // Progress 0 stores 0 directly so that the left end means no penalty;
            // fromLogPenalty(0, 100000) would round to 1.
            if (progress > 0) {
                BarGraphRatingParameters.getInstance().setOverlapPenalty(fromLogPenalty(progress, 100000));
            }
            else
                BarGraphRatingParameters.getInstance().setOverlapPenalty(progress);

            // The label reads the value back from the store, so it shows what the setter kept.
            overlapText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getOverlapPenalty()));
        }

        public final void setNoLabelPenalty2(int progress) {
            // Same rule as the overlap penalty: 0 is stored as-is, and any other progress is
            // converted from the log scale.
            if (progress > 0)
                BarGraphRatingParameters.getInstance().setNoLabelPenalty(fromLogPenalty(progress, 100000));
            else
                BarGraphRatingParameters.getInstance().setNoLabelPenalty(progress);

            noLabelText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNoLabelPenalty()));
        }

        public final void setMonoPenalty(int progress) {
            // Same rule as the overlap penalty: 0 is stored as-is, and any other progress is
            // converted from the log scale.
            if (progress > 0)
                BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(fromLogPenalty(progress, 100000));
            else
                BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(progress);
            monoText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));
        }

        public final void setSectionPenalty(int progress) {
            // The raw progress, from 0 to 100, is stored as the penalty.
            BarGraphRatingParameters.getInstance().setSectionNonProportionalPenalty(progress);
            sectionText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));
        }

        public final void setGlobalPenalty(int progress) {
            BarGraphRatingParameters.getInstance().setGlobalNonProportionalPenalty(progress);
            globalText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));
        }

        public final void setMinBarWidth(int progress) {
            // Progress is stored in the same pixel units that bindSeekBars reads back, and the
            // label converts them to dp.
            BarGraphRatingParameters.getInstance().setMinimumVisibleBarWidth(progress);
            minBarWidthText.setText(String.format(Locale.getDefault(), "%2.1fdp", AppUtils.pxToDp(rootView.getContext(), BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth())));
        }

        /**
         * Values are applied only on release, so dragging neither writes values nor rebinds the
         * list.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Do nothing for the moment.
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Do nothing for the moment.
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The position at release is the value that gets stored.
            int progress = seekBar.getProgress();
            int id = seekBar.getId();
            // Dispatches on the bar's view id; an id not listed here only triggers the adapter
            // refresh.
            if (id == R.id.seek_overlap_editor) {
                setOverlapPenalty2(progress);
            } else if (id == R.id.seek_no_label_editor) {
                setNoLabelPenalty2(progress);
            } else if (id == R.id.seek_mono_editor) {
                setMonoPenalty(progress);
            } else if (id == R.id.seek_section_prop_editor) {
                setSectionPenalty(progress);
            } else if (id == R.id.seek_global_prop_editor) {
                setGlobalPenalty(progress);
            } else if (id == R.id.seek_min_bar_width_editor) {
                setMinBarWidth(progress);
            }

            // Refreshes after every release so that the graphs redraw with the stored parameters.
            adapter.notifyDataSetChanged();
        }
    }

    public class FullWidthCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The switch state is stored at once, unlike the seek bars, which wait for release.
            BarGraphRatingParameters.getInstance().setUseFullWidth(b);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Show/hide the editor view.
     * @param visibility true to show the editor, false otherwise.*/
    public void setEditorVisible(boolean visibility) {
        // GONE takes the panel out of the layout instead of leaving empty space.
        if (visibility) penaltyEditorView.setVisibility(View.VISIBLE);
        else penaltyEditorView.setVisibility(View.GONE);
    }
}
