/*
 * Builds the views for one section of a connection inside an expandable detail list. The
 * constructor builds the title row and, for journey sections, one row per intermediate stop. The
 * title is a `ProductLineView`; the stop rows are the expanded views, and there are never any
 * collapsed views. Each row's perl view is registered with the optional `PerlUpdater`, and
 * sections on a preferred route get the known-route colour on their title and stop perls.
 */
package de.talnolor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ExpandableView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter class provides the title and expandable views of each product view.
 */
public class ProductViewProvider implements ExpandView.ViewProvider {

    protected TalnolorContext talnolorContext;
    protected Context context;
    protected ConSection section;
    protected Connection connection;
    protected int sectionIndex;

    private ProductLineView productLineView;
    protected PerlView titlePerl;

    protected List<View> expandedViews;

    protected PerlUpdater perlUpdater;

    public ProductViewProvider(TalnolorContext talnolorContext, Connection connection, int sectionIndex, PerlUpdater perlUpdater) {
        this.talnolorContext = talnolorContext;
        this.context = talnolorContext.getContext();
        this.connection = connection;
        this.sectionIndex = sectionIndex;
        // The section is looked up once by index; `sectionIndex` is kept as well, because the
        // bad-element check and the perl registration both compare against it.
        this.section = connection.getSection(sectionIndex);
        this.perlUpdater = perlUpdater;

        // Title first, then the stop rows; both need the context, section and `perlUpdater`
        // assigned above.
        inflateTitleView();
        createExpandedViews();
    }

    @SuppressLint("InflateParams")
    private void inflateTitleView() {
        LayoutInflater headerInflater = LayoutInflater.from(context);
        // Inflated without a parent because the expand view attaches it later, hence the lint
        // suppression.
        productLineView = (ProductLineView) headerInflater.inflate(R.layout.haf_view_details_product, null, false);
        productLineView.setShowBottomDivider(context.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled));
        bindSection();
        // The bad-element mark needs both conditions: this section is the connection's realtime
        // bad element, and the problem state is `TOOLATE`.
        if (connection.getRtBadElementIndex() == sectionIndex) {
            if (connection.getProblemState() == TalnolorDataTypes.ProblemState.TOOLATE) {
                productLineView.setIsBadElement(true);
            }
        }
        productLineView.setTag(section);

        titlePerl = productLineView.getPerlView();

        if (perlUpdater != null) {
            // The title perl is registered without indices, while stop perls are registered with
            // their section and stop indices.
            perlUpdater.addPerl(titlePerl);
        }

        if (section.isPreferredRoute()) {
            titlePerl.setColor(ContextCompat.getColor(context, de.talnolor.common.R.color.haf_perl_known_routes));
        }
    }

    @Override
    public ExpandableView getTitleView(ViewGroup container) {

        // Rebinds the section each time, but always returns the same view instance built in the
        // constructor.
        bindSection();
        return productLineView;
    }

    private void bindSection() {
        productLineView.setSection(talnolorContext, section, connection);
    }

    @Override
    public List<View> getCollapsedViews(ViewGroup container) {
        // No collapsed views for a product
        return new ArrayList<>();
    }

    @Override
    public List<View> getExpandedViews(ViewGroup container) {
        // Returns the list built in the constructor; the container is not used.
        return expandedViews;
    }

    protected void createExpandedViews() {

        // The null check means calling this again does nothing, so the list is never rebuilt or
        // duplicated.
        if (expandedViews != null) {
            return;
        }

        expandedViews = new ArrayList<View>();

        // A section that is not a `JourneyConSection` ends up with an empty expanded list.
        if (!(section instanceof JourneyConSection)) {
            return;
        }

        JourneyConSection jSection = (JourneyConSection) section;

        int stOverCount = jSection.getStopCount();

        LayoutInflater stopOverInflater;
        StopLineView stopLineView;

        // Only the stops between the first and the last stop of the section are stopovers
        int stOverLimit = stOverCount - 1;
        // With 5 stops the limit is 4, so indices 1 to 3 become three stopover rows; with 2 or
        // fewer stops the loop never runs.
        for (int stIdx = 1; stIdx < stOverLimit; stIdx++) {
            Stop st = jSection.getStop(stIdx);

            // A stop is shown if hiding stops without times is turned off, or if it has a positive
            // departure or arrival time.
            if (!TalnolorConfig.getInstance().hideStopsWithNoTimes() || st.getDepartureTime() > 0 || st.getArrivalTime() > 0) {

                stopOverInflater = LayoutInflater.from(context);
                stopLineView = (StopLineView) stopOverInflater.inflate(R.layout.haf_view_details_stopover, null,
                        false);
                stopLineView.setShowBottomDivider(context.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled));
                MessageRepresentationAdapter<Stop> messageAdapter = null;
                IconMessageAdapter<Stop> iconAdapter = null;
                // With message tagging on, tag-aware message and icon adapters are built from
                // configuration; otherwise a plain `MessageDetailAdapter` is used and the icon
                // adapter stays null.
                if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
                    final MessageConfiguration configuration = MessageConfiguration.getInstance(context);
                    messageAdapter = new TagAwareMessageRepresentationAdapter<>(context, configuration.getConfiguration("ConnectionDetailsLocation"), st, false);
                    iconAdapter = new DefaultIconMessageAdapter<>(context, configuration.getConfiguration("ConnectionDetailsLocationInfo"), st);
                } else {
                    messageAdapter = new MessageDetailAdapter<>(context, st);
                }
                // The stop is drawn as cancelled when the journey section's problem state is
                // `CANCEL`.
                stopLineView.setStop(st, StyledLineResourceProvider.forDetails(context, section), true, true, true, null, jSection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL, messageAdapter, iconAdapter);

                stopLineView.setFamiliarity(section.isPreferredRoute());

                if (section.isPreferredRoute()) {
                    stopLineView.getPerlView().setColor(ContextCompat.getColor(context, de.talnolor.common.R.color.haf_perl_known_routes));
                }

                stopLineView.setTag(st);

                expandedViews.add(stopLineView);
                if (this.perlUpdater != null) {
                    // `stIdx` is the stop's index within the section, not its position in
                    // `expandedViews`; the two differ once a stop is filtered out above.
                    perlUpdater.addPerl(stopLineView.getPerlView(), sectionIndex, stIdx);
                }
            }

        }

    }

    /**
     * Unlike `getTitleView(container)`, this returns the title view without rebinding the section.
     */
    public final ProductLineView getTitleView() {
        return productLineView;
    }

}
