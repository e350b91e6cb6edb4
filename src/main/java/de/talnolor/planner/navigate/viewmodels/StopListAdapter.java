/*
 * Lists the stops of one section as rows, each with a stop name and a line graphic. At
 * construction it builds one stop view model and one line style model per stop. bindItem pairs
 * them by position and binds the style model to the row's line view under the given lifecycle
 * owner. It also marks the last row bold with a big marker.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.formatter.SpannableFormatter;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.planner.details.ConnectionStopItem;
import de.talnolor.planner.viewmodelgenerator.SectionItemFactory;
import de.talnolor.ui.adapter.StopLineInfo;
import de.talnolor.ui.adapter.base.LifecycleAdapter;
import de.talnolor.ui.view.perl.PerlStyleModel;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class StopListAdapter extends LifecycleAdapter {

    public final List<StopLineInfo> stopItems;
    public final List<PerlStyleModel> perlViews;
    public final LifecycleOwner lifecycleOwner;

    public StopListAdapter(Context context, ConSection connection, StyledLineResourceProvider lineResourceProvider, LifecycleOwner viewLifecycleOwner) {
        super(R.layout.haf_view_stop_line_simple);
        stopItems = SectionItemFactory.createSectionViewModels(context, connection.getStops(), lineResourceProvider);
        SpannableFormatter formatter = new FormatterFactory(context).createOverviewFormatter();
        // getItemCount reads stopItems, so stopItems must be set first. The style count therefore
        // follows the built view models, not the raw stop list.
        perlViews = createPerlItems(getItemCount(), connection, formatter);
        lifecycleOwner = viewLifecycleOwner;
    }

    @Override
    public void bindItem(View view, int position) {
        StopLineInfo item = stopItems.get(position);
        boolean isLastItem = position == stopItems.size() - 1;
        TextView stopName = view.findViewById(R.id.text_stop_name);
        // Each view is looked up and skipped when absent, so layouts without it still bind.
        if (stopName != null) {
            stopName.setText(item.getTitle2());
            stopName.setTypeface(null, isLastItem ? Typeface.BOLD : Typeface.NORMAL);
        }
        PerlView perlImageView = view.findViewById(R.id.perl);
        if (perlImageView != null) {
            PerlStyleModel perl = perlViews.get(position);
            perlImageView.bind(perl, lifecycleOwner);
            // Style and marker are set on the kept model after binding, and they are reapplied on
            // every rebind.
            item.applyStyle(perl);
            perl.setMarkerStyle(isLastItem ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL);
        }
    }

    @Override
    public int getItemCount() {
        return stopItems.size();
    }

    /**
     * Each model wraps the stop at the same index, with its highlight flag set to false.
     */
    public final List<PerlStyleModel> createPerlItems(int stopCount, ConSection connection, SpannableFormatter formatter) {
        List<PerlStyleModel> perlStyleModels = new ArrayList<>(stopCount);
        for (int i = 0; i < stopCount; i++) {
            // Indexes the section's stops by position, so at least stopCount stops must exist or
            // IndexOutOfBoundsException is thrown.
            perlStyleModels.add(new ConnectionStopItem.ConnectionSectionStop(connection, connection.getStops().get(i), false, formatter));
        }
        return perlStyleModels;
    }
}
