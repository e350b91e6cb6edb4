/*
 * Lets the user tune the bar-graph rating penalties with five seek bars and a full-width switch,
 * writing each change into the object returned by BarGraphRatingParameters.getInstance() and then
 * refreshing the adapter so its items render with the new values. The constructor binds every
 * view, shows the current values in the labels, then sets the bar positions and attaches
 * listeners. The overlap, no-label and non-monotonic penalties use a logarithmic bar over
 * 0..100000, while the section and global proportionality penalties map one-to-one onto a 0..100
 * bar. A new value is applied only when the user releases a bar, and togglePenaltyEditor shows or
 * hides the whole panel.
 */
package de.talnolor.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.adapter.ConnHolderRepresentationAdapter;
import de.talnolor.utils.BarGraphRatingParameters;

public class SignetPenaltyEditorController
{
    /**
     * Notified after every applied change so the list redraws with the updated rating parameters.
     */
    private ConnHolderRepresentationAdapter adapter;
    private ViewGroup rootView;
    private LinearLayout penaltyEditorView;
    private SeekBar overlapSeek;
    private SeekBar noLabelSeek;
    private SeekBar monoSeek;
    private SeekBar sectionPropSeek;
    private SeekBar globalPropSeek;
    private TextView overlapText;
    private TextView monoText;
    private TextView sectionText;
    private TextView globalText;
    private TextView noLabelText;
    private Switch fullWidthSwitch;

    public SignetPenaltyEditorController(ViewGroup rootView, ConnHolderRepresentationAdapter adapter)
    {
        this.rootView = rootView;
        this.adapter = adapter;

        bindViews();
    }


    private void bindViews()
    {
        // Every view is looked up in the given root, and the initialisation steps below skip any
        // view the layout does not contain.
        penaltyEditorView = (LinearLayout) rootView.findViewById(R.id.penalty_editor_view);
        overlapSeek = (SeekBar) rootView.findViewById(R.id.seek_overlap_editor);
        noLabelSeek = (SeekBar) rootView.findViewById(R.id.seek_no_label_editor);
        monoSeek = (SeekBar) rootView.findViewById(R.id.seek_mono_editor);
        sectionPropSeek = (SeekBar) rootView.findViewById(R.id.seek_section_prop_editor);
        globalPropSeek = (SeekBar) rootView.findViewById(R.id.seek_global_prop_editor);
        overlapText = (TextView) rootView.findViewById(R.id.text_seek_overlap);
        noLabelText = (TextView) rootView.findViewById(R.id.text_seek_no_label);
        monoText = (TextView) rootView.findViewById(R.id.text_seek_mono);
        sectionText = (TextView) rootView.findViewById(R.id.text_seek_section);
        globalText = (TextView) rootView.findViewById(R.id.text_seek_global);
        fullWidthSwitch = (Switch) rootView.findViewById(R.id.switch_signets_use_full_width);

        if (overlapText != null)
        {
            overlapText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getOverlapPenalty()));
        }

        if (noLabelText != null)
        {
            noLabelText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getNoLabelPenalty()));
        }


        if (monoText != null)
        {
            monoText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));
        }

        if (sectionText != null)
        {
            sectionText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));
        }

        if (globalText != null)
        {
            globalText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));
        }

        // Runs after the labels are filled; it also moves the bars to the stored values.
        initListeners();
    }

    private void initListeners()
    {
        SeekBarListener listener = new SeekBarListener();

        if (overlapSeek != null)
        {
            // Attaching the listener before setProgress does not write anything back, because
            // onProgressChanged is empty and values are applied only on onStopTrackingTouch, which
            // a programmatic setProgress does not trigger.
            overlapSeek.setOnSeekBarChangeListener(listener);
            // The maximum must be raised before setProgress, since a SeekBar clamps progress to
            // its current maximum (100 by default), which would cut a position such as 53000 down
            // to 100.
            overlapSeek.setMax(100000);
            overlapSeek.setProgress(toProgress(BarGraphRatingParameters.getInstance().getOverlapPenalty(), 100000));
        }

        if (noLabelSeek != null)
        {
            noLabelSeek.setOnSeekBarChangeListener(listener);
            noLabelSeek.setMax(100000);
            noLabelSeek.setProgress(toProgress(BarGraphRatingParameters.getInstance().getNoLabelPenalty(), 100000));
        }

        if (monoSeek != null)
        {
            monoSeek.setOnSeekBarChangeListener(listener);
            monoSeek.setMax(100000);
            monoSeek.setProgress(toProgress(BarGraphRatingParameters.getInstance().getNonMonotonicPenalty(), 100000));
        }

        if (sectionPropSeek != null)
        {
            sectionPropSeek.setOnSeekBarChangeListener(listener);
            // Linear scale: the stored penalty is used directly as the bar position, so it is
            // expected to lie in 0..100.
            sectionPropSeek.setMax(100);
            sectionPropSeek.setProgress(BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty());
        }

        if (globalPropSeek != null)
        {
            globalPropSeek.setOnSeekBarChangeListener(listener);
            globalPropSeek.setMax(100);
            globalPropSeek.setProgress(BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty());
        }

        if (fullWidthSwitch != null)
        {
            // Checked state is set before the listener is attached, so restoring it does not call
            // setUseFullWidth or refresh the adapter.
            fullWidthSwitch.setChecked(BarGraphRatingParameters.getInstance().isUseFullWidth());
            fullWidthSwitch.setOnCheckedChangeListener(new CheckedChangeListener());
        }
    }

    public void togglePenaltyEditor()
    {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the first call
        // on an invisible panel shows it.
        if (penaltyEditorView.getVisibility() != View.VISIBLE)
        {
            penaltyEditorView.setVisibility(View.VISIBLE);
        }
        else
        {
            penaltyEditorView.setVisibility(View.GONE);
        }
    }

    // Maps a penalty value to a logarithmic seek bar position
    private int toProgress(int value, int max)
    {
        // Penalties of 0 or 1 both map to position 0, since log(1) is 0. For larger values, the
        // log ratio is scaled to 0..100 and truncated before multiplying by 1000, so positions
        // come in steps of 1000: value 500 with max 100000 gives ln 500 * 100 / ln 100000 ≈ 53.98,
        // truncated to 53, so position 53000.
        if (value <= 1)
            return 0;
        else
            return (int) (Math.log(value) * 100 / Math.log(max)) * 1000;
    }


    /**
     * One instance serves all five bars and tells them apart by view id.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener
    {
        /**
         * Lower end of the exponential scale used by fromProgress; with 1, its log term is 0.
         */
        int base = 1;

        private SeekBarListener()
        {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Reads the position only at release, so dragging updates neither the label nor the
            // parameters until the finger lifts.
            int progress = seekBar.getProgress();
            int id = seekBar.getId();

            if (id == R.id.seek_overlap_editor)
            {
                applyOverlapProgress(progress);
            }
            else if (id == R.id.seek_no_label_editor)
            {
                applyNoLabelProgress(progress);
            }
            else if (id == R.id.seek_mono_editor)
            {
                applyNonMonotonicProgress(progress);
            }
            else if (id == R.id.seek_section_prop_editor)
            {
                applySectionProgress(progress);
            }
            else if (id == R.id.seek_global_prop_editor)
            {
                applyGlobalProgress(progress);
            }

            // Called after any release, even for a bar id that matches none of the branches above.
            adapter.notifyDataSetChanged();
        }

        private void applyOverlapProgress(int progress)
        {
            // Position 0 is stored as penalty 0 directly, skipping the exponential mapping, which
            // would give exp of a negative number and truncate to 0 anyway.
            if (progress > 0)
            {
                BarGraphRatingParameters.getInstance().setOverlapPenalty(fromProgress(progress, 100000));
            }
            else
            {
                BarGraphRatingParameters.getInstance().setOverlapPenalty(progress);
            }
            overlapText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getOverlapPenalty()));
        }

        private void applyNoLabelProgress(int progress)
        {
            if (progress > 0)
            {
                BarGraphRatingParameters.getInstance().setNoLabelPenalty(fromProgress(progress, 100000));
            }
            else
            {
                BarGraphRatingParameters.getInstance().setNoLabelPenalty(progress);
            }

            noLabelText.setText(String.format("%d", BarGraphRatingParameters.getInstance().getNoLabelPenalty()));
        }

        private void applyNonMonotonicProgress(int progress)
        {
            if (progress > 0)
            {
                BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(fromProgress(progress, 100000));
            }
            else
            {
                BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(progress);
            }

            monoText.setText(String.format("%d", BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));
        }

        private void applySectionProgress(int progress)
        {
            // Section and global penalties use the bar position unchanged as the penalty.
            BarGraphRatingParameters.getInstance().setSectionNonProportionalPenalty(progress);
            sectionText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));
        }

        private void applyGlobalProgress(int progress)
        {
            BarGraphRatingParameters.getInstance().setGlobalNonProportionalPenalty(progress);
            globalText.setText(String.format("%d",
                    BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));
        }

        // Maps a seek bar position back to a penalty value on an exponential scale
        private int fromProgress(int progress, int max)
        {
            double minLn = Math.log(base);
            double maxLn = Math.log(max);
            // With base 1 this is exp((progress - 1) * ln(max) / (max - 1)), truncated to int. For
            // progress 53000 and max 100000: 52999 * 11.5129 / 99999 ≈ 6.1018, and exp gives about
            // 446.7, so the stored penalty is 446.
            return (int) Math.exp((progress - 1 + minLn) * (maxLn - minLn) / (max - base));
        }
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        private CheckedChangeListener()
        {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Writes the new state straight into the parameters and redraws, unlike the seek bars,
            // which wait for release.
            BarGraphRatingParameters.getInstance().setUseFullWidth(isChecked);
            adapter.notifyDataSetChanged();
        }
    }
}
