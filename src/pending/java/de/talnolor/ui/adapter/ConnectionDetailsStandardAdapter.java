package de.talnolor.ui.adapter;

import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.common.R;
import de.talnolor.data.Attribute;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyProperty;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.generic.GenericRestriction;
import de.talnolor.data.request.RequestError;
import de.talnolor.ui.listener.IVSectionToggleListener;
import de.talnolor.ui.listener.SectionToggleListener;
import de.talnolor.ui.view.ChangeLineView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyleUtils;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Prebuilds every row of the details list once, in display order, so a list position maps directly
 * to an index in views and getView never inflates anything. For each section the rows are:
 * departure stop, expandable section, arrival stop, and a change line between two adjacent
 * journeys.
 */
public class ConnectionDetailsStandardAdapter extends ConnectionRepresentationAdapter {

    /**
     * The views that will be part of the list
     */
    private List<View> views;
    /**
     * Updater for the perl views
     */
    private PerlUpdater perlUpdater = new PerlUpdater();
    /**
     * Flag informing whether the divider modes of the expandable entries are configured
     */
    private boolean dividersEnabled;
    /**
     * Flag to decide if the perl views should be colored using real time data
     */
    private boolean recolorPerls;
    /**
     * Context of the activity
     */
    private TalnolorContext talnolorContext;
    /**
     * The on click listener for the preview map of an individual transport section
     */
    private OnPreviewMapClickListener previewMapClickListener;

    /**
     * Creates a new adapter that provides views for every line of the connection details
     *
     * @param talnolorContext context of the activity
     * @param conn         the connection whose details are shown
     */
    public ConnectionDetailsStandardAdapter(TalnolorContext talnolorContext, Connection conn) {
        super(talnolorContext.getContext(), conn);
        this.talnolorContext = talnolorContext;
        dividersEnabled = context.getResources().getBoolean(R.bool.haf_oldlist_dividers_enabled);
        recolorPerls = TalnolorConfig.getInstance().recolorPerls();
        perlUpdater.setConnection(conn);
        // Must run after perlUpdater.setConnection, because building registers every perl view
        // with the updater and ends by recoloring them against the connection.
        views = buildViews(null);
    }

    /**
     * Builds views for the list view using the connection's data
     *
     * @param currentViews should contain null or be an existing list for overwriting the current one
     * @return the list with views to show (if currentViews was null a new ArrayList is created)
     */
    private List<View> buildViews(List<View> currentViews) {
        if (currentViews == null) {
            currentViews = new ArrayList<>();
        }

        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConSection conSection = connection.getSection(i);
            if (conSection instanceof JourneyConSection) {
                addJourneySection(currentViews, (JourneyConSection) conSection, i);
                // isChangeAt compares raw neighbouring indices. A hidden walk between two journeys
                // therefore suppresses the change line even though it shows no rows itself.
                if (isChangeAt(i)) {
                    addChangeLine(currentViews);
                }
            } else if (conSection instanceof IVConSection) {
                IVConSection ivSection = (IVConSection) conSection;
                // Hidden walk sections get no rows at all unless SHOW_HIDDEN_FOOTWALKS is set. So
                // the number of rows is not derived from the section count.
                if(!isVisibleSection(ivSection)){
                    continue;
                }
                addIVSection(currentViews, ivSection, i);
            }
        }

        // Runs only after all rows exist, so every registered perl is colored in one pass.
        updatePerls();

        return currentViews;
    }

    /**
     * Adds the use case blueprint for a section that represents a ride to the views
     *
     * @param viewList the list of views the blueprint should be added to
     * @param conSection      the journey section
     * @param sectionIndex     the position of the connection section in the connection's get section method
     */
    private void addJourneySection(List<View> viewList, JourneyConSection conSection, int sectionIndex) {
        addDepartureStop(viewList, conSection, sectionIndex);
        ExpandView expandView = new ExpandView(context);

        if (dividersEnabled) {
            expandView.setContentDividerMode(ExpandView.DividerMode.ALLWAYS);
            expandView.setTitleDividerMode(ExpandView.DividerMode.EXPANDED_ONLY);
            expandView.setLastDividerMode(ExpandView.DividerMode.NEVER);
        }

        expandView.enableSubviewOnClickListeners(true);
        ProductViewProvider viewProvider = new ProductViewProvider(talnolorContext, connection, sectionIndex, perlUpdater);
        expandView.provideNewViews(viewProvider);
        //check if were going to show the button
        int stopCount = DataUtils.getStopCountForSection(conSection,
                TalnolorConfig.getInstance().hideStopsWithNoTimes());
        // An icon of -1 hides the button. It appears when there is more than one stop to list or
        // the title has expandable content.
        viewProvider.getTitleView().setRightCommandButtonIcon(stopCount > 1 || viewProvider.getTitleView().hasExpandableContent()
                ? de.talnolor.android.R.drawable.haf_ic_expand : -1);
        viewProvider.getTitleView().setRightCommandButtonDescription(talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_descr_stops_show));

        SectionToggleListener toggleListener =
                new SectionToggleListener(expandView, conSection, talnolorContext);
        // The toggle swaps between the show and hide descriptions; the show text set just above is
        // the collapsed starting state.
        toggleListener.setContentDescriptionResources(de.talnolor.common.R.string.haf_descr_stops_show, de.talnolor.common.R.string.haf_descr_stops_hide);
        viewProvider.getTitleView().setRightCommandButtonListener(toggleListener);
        expandView.setTag(conSection);
        viewList.add(expandView);
        addArrivalStop(viewList, conSection, sectionIndex);
    }

    /**
     * Adds the use case blueprint for a section that is a walk as IV
     *
     * @param viewList the list of views the blueprint should be added to
     * @param ivSection      the individual transport section
     * @param sectionIndex     the position of the connection section in the connection's get section method
     */
    private void addIVSection(List<View> viewList, IVConSection ivSection, int sectionIndex) {

        // A walk shows its own departure stop only where no earlier row already shows that place.
        // After a journey, the journey's arrival stop stands in for it.
        if (shouldShowIVSection(ivSection, sectionIndex)) {
            addDepartureStop(viewList, ivSection, sectionIndex);
        }

        ExpandView expandView = new ExpandView(talnolorContext.getContext());


        if (dividersEnabled) {
            expandView.setContentDividerMode(ExpandView.DividerMode.ALLWAYS);
            expandView.setTitleDividerMode(ExpandView.DividerMode.EXPANDED_ONLY);
            expandView.setLastDividerMode(ExpandView.DividerMode.NEVER);
        }

        IVNavigationViewProvider viewProvider = new IVNavigationViewProvider(talnolorContext, connection,
                sectionIndex, perlUpdater);
        expandView.provideNewViews(viewProvider);
        configureIVTitle(viewProvider, expandView, ivSection);
        expandView.setTag(ivSection);

        viewList.add(expandView);
        // Only the final section adds an arrival stop here. Otherwise the next section's departure
        // stop, or this section's expandable rows, close the walk.
        if (isLastSection(sectionIndex)) {
            addArrivalStop(viewList, ivSection, sectionIndex);
        }
    }

    /**
     * Configuration of the title view of the iv section
     *
     * @param viewProvider the view provider that is to be configured
     * @param expandView   the expand view in which the section is
     * @param ivSection          the iv connection section that is to be shown
     */
    private void configureIVTitle(IVNavigationViewProvider viewProvider, ExpandView expandView, IVConSection ivSection) {
        // Without GIS data there are no navigation instructions to expand to, so the title divider
        // is never drawn and instructions are ignored.
        if (!ivSection.hasGisData()) {
            expandView.setTitleDividerMode(ExpandView.DividerMode.NEVER);
        }
        viewProvider.setIgnoreNavigationInstructions(!ivSection.hasGisData());
        // Branch order matters: check-in and check-out never get a button, even when GIS data or
        // expandable content exists.
        if (ivSection.getType() == TalnolorDataTypes.IVGisType.CHECKIN || ivSection.getType() == TalnolorDataTypes.IVGisType.CHECKOUT) {
            // There is no button for the expanded state for checkin/checkout sections.
        } else if (ivSection.hasGisData() || viewProvider.getTitleView().hasExpandableContent()) {
            viewProvider.getTitleView().setRightCommandButtonIcon(de.talnolor.android.R.drawable.haf_ic_expand);
            IVSectionToggleListener toggleListener = new IVSectionToggleListener(expandView, ivSection, talnolorContext,
                    new LoadingCompleteCallback());
            // Data is loaded on expand only when GIS data exists; otherwise the toggle just shows
            // the already present content.
            toggleListener.setLoadingEnabled(ivSection.hasGisData());
            toggleListener.setContentDescriptionResources(de.talnolor.common.R.string.haf_descr_walk_show, de.talnolor.common.R.string.haf_descr_walk_hide);
            viewProvider.getTitleView().setRightCommandButtonListener(toggleListener);
            viewProvider.getTitleView().setRightCommandButtonDescription(talnolorContext.getContext().getString(
                    de.talnolor.common.R.string.haf_descr_walk_show));
        } else if (!ivSection.hasGisData() && !ivSection.isIndoor() && viewProvider.getTitleView().hasExpandableContent()) {
            viewProvider.getTitleView().setRightCommandButtonIcon(de.talnolor.android.R.drawable.haf_ic_expand);
            viewProvider.getTitleView().setRightCommandButtonListener(new SectionToggleListener(expandView, ivSection, talnolorContext));
        } else if (ivSection.isIndoor()) {
            // An indoor walk without GIS data or expandable content gets a map icon for display
            // only. It is neither clickable nor given a button background.
            viewProvider.getTitleView().setRightCommandButtonIcon(de.talnolor.android.R.drawable.haf_ic_map);
            viewProvider.getTitleView().setRightCommandButtonClickable(false);
            viewProvider.getTitleView().setRightCommandButtonBackground(null);
            viewProvider.getTitleView().setRightCommandButtonDescription(talnolorContext.getContext().getString(
                    de.talnolor.common.R.string.haf_descr_map_show));
        }
        // Only the right command button and the preview map react to taps, not the title row
        // itself.
        viewProvider.getTitleView().setClickable(false);

        viewProvider.getTitleView().setPreviewMapClickListener(new PreviewMapClickHandler(ivSection));
        viewProvider.getTitleView().setPreviewMapContentDescription(talnolorContext.getContext().getString(
                de.talnolor.common.R.string.haf_descr_map_walk_show));
    }

    /**
     * @param ivSection    the section that is to be filtered
     * @param sectionIndex the index of the section
     * @return true if the departure stop of the section should be displayed
     */
    private boolean shouldShowIVSection(IVConSection ivSection, int sectionIndex) {
        // The first section has no preceding row, so its departure is always shown. For later
        // sections only hidden walks are skipped when looking back.
        if (sectionIndex == 0) {
            return true;
        } else {
            ConSection precedingSection = findPreviousSection(sectionIndex);
            // A null result, meaning only hidden walks precede, also lands here and suppresses the
            // stop.
            if (!(precedingSection instanceof IVConSection)) {
                return false;
            } else if (((IVConSection) precedingSection).getType() == TalnolorDataTypes.IVGisType.CHECKIN ||
                    ivSection.getType() == TalnolorDataTypes.IVGisType.CHECKOUT) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * @param sectionIndex the index of the section that is to be checked
     * @return true if it is the last section
     */
    private boolean isLastSection(int sectionIndex) {
        return sectionIndex == connection.getSectionCount() - 1;
    }

    /**
     * @param sectionIndex the position of the connectionSection in the connection list
     * @return true only if there is a change between the two journey sections
     */
    private boolean isChangeAt(int sectionIndex) {
        // The index check makes this false for the last section, so the following getSection call
        // stays in range.
        return sectionIndex < connection.getSectionCount() - 1
                // Current section is a journey
                && connection.getSection(sectionIndex) instanceof JourneyConSection
                // Following section is also a journey
                && connection.getSection(sectionIndex + 1) instanceof JourneyConSection;
    }

    /**
     * Adds the use case blueprint for a departure stop to the views
     *
     * @param viewList the list of views the blueprint should be added to
     * @param conSection      the section whose departure stop is shown
     */
    private void addDepartureStop(List<View> viewList, ConSection conSection, int sectionIndex) {
        StopLineView stopLineView = (StopLineView) LayoutInflater.from(context)
                .inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false);
        stopLineView.setMinimumHeight(talnolorContext.getContext().getResources()
                .getDimensionPixelSize(R.dimen.haf_min_conn_line_height));

        stopLineView.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));
        ViewUtils.setClickableViewBackground(stopLineView);

        Stop depStop = conSection.getDepartureStop();
        StyledLineResourceProvider depResProvider = StyledLineResourceProvider.forDetails(context, conSection);
        MessageRepresentationAdapter messageViewAdapter;
        DefaultIconMessageAdapter otherMessageView = null;
        // With message tagging, stop messages are split into a tagged adapter and a separate info
        // icon adapter. Without it, otherMessageView stays null.
        if(TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            MessageConfiguration configuration = MessageConfiguration.getInstance(talnolorContext.getContext());
            messageViewAdapter = new TagAwareMessageRepresentationAdapter<>(context, configuration.getConfiguration("ConnectionDetailsLocation"),
                    depStop, false);

            otherMessageView = new DefaultIconMessageAdapter<>(context, configuration.getConfiguration("ConnectionDetailsLocationInfo"),
                    depStop);

        } else {
            messageViewAdapter = new MessageDetailAdapter<>(context, depStop);
        }
        // The cancelled flag can only be true for journey sections whose problem state is CANCEL;
        // walks never show as cancelled.
        stopLineView.setStop(
                depStop,
                depResProvider,
                false,
                true,
                false,
                null,
                conSection instanceof JourneyConSection && ((JourneyConSection) conSection).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL,
                conSection instanceof IVConSection ,
                messageViewAdapter, otherMessageView);
        stopLineView.setFamiliarity(conSection.isPreferredRoute());

        // The line above the departure perl takes the style of the visible section before it: a
        // walk's color, or the known-route color when that walk is preferred. After a journey that
        // starts a change, it takes the change style. Otherwise it keeps its default.
        ConSection precedingSection = findPreviousSection(sectionIndex);
        if (precedingSection instanceof IVConSection) {
            StyledLineResourceProvider lineProvider = StyledLineResourceProvider.forDetails(context, precedingSection);
            stopLineView.getPerlView().setUpperLineColor(precedingSection.isPreferredRoute()
                    ? ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_perl_known_routes)
                    : lineProvider.getLineBackgroundColor());
            stopLineView.getPerlView().setUpperLineStyle(lineProvider.getLineStyle());
        } else if (sectionIndex > 0 && isChangeAt(sectionIndex - 1)) {
            stopLineView.getPerlView().setUpperLineColor(ProductResourceProvider.getChangeResources(talnolorContext.getContext()).getBackgroundColor());
            stopLineView.getPerlView().setUpperLineStyle(StyleUtils.getChangeLineStyle());
        }

        // The part of the perl below the departure stop belongs to this section, so it always uses
        // this section's line style.
        stopLineView.getPerlView().setLowerLineStyle(depResProvider.getLineStyle());

        stopLineView.setTag(depStop);
        viewList.add(stopLineView);

        perlUpdater.addPerl(stopLineView.getPerlView(), sectionIndex, 0);
    }

    /**
     * Gives the last visible section preceding the given one
     *
     * @param sectionIndex the index of the section in the connection
     * @return the connection section preceding the current one/null if none is present
     */
    private ConSection findPreviousSection(int sectionIndex) {
        // Hidden walks are skipped but journeys always count. Returns null for the first section
        // or when only hidden walks precede it.
        int prevSecInd = sectionIndex - 1;
        while (prevSecInd >= 0) {
            ConSection precedingSection = connection.getSection(prevSecInd);
            if (!(precedingSection instanceof IVConSection) || isVisibleSection((IVConSection) precedingSection)) {
                return precedingSection;
            }
            prevSecInd--;
        }
        return null;
    }

    /**
     * Gives the next visible section following the given one
     *
     * @param sectionIndex the index of the section in the connection
     * @return the connection section succeeding the current one or null if none is present
     */
    private ConSection findNextSection(int sectionIndex) {
        int nextSecInd = sectionIndex + 1;
        while (nextSecInd < connection.getSectionCount()) {
            ConSection succeedingSection = connection.getSection(nextSecInd);
            if (!(succeedingSection instanceof IVConSection) || isVisibleSection((IVConSection) succeedingSection)) {
                return succeedingSection;
            }
            nextSecInd++;
        }
        return null;
    }

    /**
     * Adds the use case blueprint for an arrival stop to the views
     *
     * @param viewList the list of views the blueprint should be added to
     * @param conSection      the section whose arrival stop is shown
     */
    private void addArrivalStop(List<View> viewList, ConSection conSection, int sectionIndex) {
        StopLineView stopLineView = (StopLineView) LayoutInflater.from(context)
                .inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false);
        stopLineView.setMinimumHeight(
                    talnolorContext.getContext().getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
                // The arrival stop of the last section is the final row and gets no bottom
                // divider.
                if (sectionIndex < connection.getSectionCount() - 1) {
                    stopLineView.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));
                }

                ViewUtils.setClickableViewBackground(stopLineView);

        // Despite its name, depStop holds this section's arrival stop; the tag and the message
        // adapters refer to that stop.
        Stop depStop = conSection.getArrivalStop();
        StyledLineResourceProvider arrivalResProvider = StyledLineResourceProvider.forDetails(context, conSection);
        MessageRepresentationAdapter messageViewAdapter;
        DefaultIconMessageAdapter otherMessageView = null;
        if(TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            MessageConfiguration configuration = MessageConfiguration.getInstance(talnolorContext.getContext());
            messageViewAdapter = new TagAwareMessageRepresentationAdapter<>(context, configuration.getConfiguration("ConnectionDetailsLocation"),
                    depStop, false);
            otherMessageView = new DefaultIconMessageAdapter<>(context, configuration.getConfiguration("ConnectionDetailsLocationInfo"),
                    depStop);

        } else {
            messageViewAdapter = new MessageDetailAdapter<>(context, depStop);
        }
        stopLineView.setStop(
                depStop,
                arrivalResProvider,
                true,
                false,
                false,
                null,
                conSection instanceof JourneyConSection && ((JourneyConSection) conSection).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL,
                conSection instanceof IVConSection ,
                messageViewAdapter, otherMessageView);
        stopLineView.setFamiliarity(conSection.isPreferredRoute());

        // Mirrors the departure case. The line below the arrival takes the next visible walk's
        // style or, before a change, the change style.
        ConSection succeedingSection = findNextSection(sectionIndex);
        if (succeedingSection instanceof IVConSection) {
            StyledLineResourceProvider lineProvider = StyledLineResourceProvider.forDetails(context, succeedingSection);
            stopLineView.getPerlView().setLowerLineColor(succeedingSection.isPreferredRoute()
                    ? ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_perl_known_routes)
                    : lineProvider.getLineBackgroundColor());
            stopLineView.getPerlView().setLowerLineStyle(lineProvider.getLineStyle());

        } else if (isChangeAt(sectionIndex)){
            stopLineView.getPerlView().setLowerLineColor(ProductResourceProvider.getChangeResources(talnolorContext.getContext()).getBackgroundColor());
            stopLineView.getPerlView().setLowerLineStyle(StyleUtils.getChangeLineStyle());
        }

        stopLineView.getPerlView().setUpperLineStyle(arrivalResProvider.getLineStyle());

        stopLineView.setTag(depStop);
        viewList.add(stopLineView);

        // Registered with -1, while departure perls use 0, so the updater can tell the two ends of
        // a section apart.
        perlUpdater.addPerl(stopLineView.getPerlView(), sectionIndex, -1);
    }

    /**
     * Adds the use case blueprint for a change between rides along the journey to the views
     *
     * @param viewList the list of views the blueprint should be added to
     */
    private void addChangeLine(List<View> viewList) {
        ChangeLineView changeLinePerlView = new ChangeLineView(talnolorContext.getContext());

        viewList.add(changeLinePerlView);

        perlUpdater.addPerl(changeLinePerlView.getPerlView());
    }

    @Override
    public void updatePerls() {
        // Without recoloring, perls keep their static colors from StyledLineResourceProvider.
        if (recolorPerls) {
            perlUpdater.update();
        } else {
            perlUpdater.disableRecoloring();
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // The parent is ignored and views are never recycled. Positions outside 0..getCount()-1
        // throw.
        return views.get(position);
    }


    @Override
    public void setConnection(Connection conn) {
        super.setConnection(conn);
        perlUpdater.setConnection(conn);
        views.clear();
        buildViews(views);
    }

    @Override
    public Object getConnectionElement(int position) {
        View view = getView(position, null);
        // Tags are the stop for stop rows and the section for expandable rows. Change lines carry
        // no tag, so this returns null for them.
        return (view != null) ? view.getTag() : null;
    }

    @Override
    public Object getConnectionElement(View v) {
        return (v != null) ? v.getTag() : null;
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        // No empty view is offered; even an empty connection just yields zero rows.
        return null;
    }

    @Override
    public void setPerlTimer() {
        // The timer is only started when recoloring is on, but stopping it is unconditional, so
        // unset is harmless either way.
        if (recolorPerls)
            perlUpdater.setTimer();
    }

    @Override
    public void unsetPerlTimer() {
        perlUpdater.unsetTimer();
    }

    private boolean isVisibleSection(IVConSection section){
        return !section.isHidden() || TalnolorConfig.getInstance().getBool("SHOW_HIDDEN_FOOTWALKS",false);
    }


    @Override
    public void setOnPreviewMapClickListener(OnPreviewMapClickListener previewMapClickListener) {
        this.previewMapClickListener = previewMapClickListener;
    }

    @Override
    public JourneyPropertyList<Attribute> getAllIconizedAttributes() {
        // Keyed by string in insertion order, so an attribute present on several sections appears
        // once, at its first occurrence.
        HashMap<String, Attribute> iconizedAttributesMap = new LinkedHashMap<>();

        for (View view : views) {
            if (view != null && view instanceof ExpandView) {
                // Only the title view of each expandable row is asked. Attributes that appear only
                // in expanded content are not collected.
                View expandedView = ((ExpandView) view).getCurrentTitleView();
                if(expandedView != null && expandedView instanceof ProductLineView){
                    ((ProductLineView) expandedView).addToGlobalIconizedAttributes(iconizedAttributesMap);
                }
            }
        }

        GenericJourneyPropertyList<Attribute> iconizedAttributeList = new GenericJourneyPropertyList<>();
        for (Attribute attribute : iconizedAttributesMap.values()) {
            iconizedAttributeList.add(new GenericJourneyProperty(attribute, new GenericRestriction(-1, -1, null)));
        }
        return iconizedAttributeList;
    }

    private class LoadingCompleteCallback implements LoadDataCallback {


        @Override
        public void onLoadingComplete() {
            // After GIS data loads, listeners are told the content changed so the expanded rows
            // can be redrawn. A load error leaves the views as they are.
            notifyContentChangeListener();
        }

        @Override
        public void onLoadingError(RequestError error) {

        }
    }


    /**
     * The on click listener being invoked when the preview map for an iv section was clicked
     */
    class PreviewMapClickHandler implements View.OnClickListener {
        /**
         * the section for which this is a handler
         */
        private ConSection section;

        /**
         *  Creates a new PreviewMapClickHandler handling a click on the preview map for the specified section
         * @param section the section for which this is a handler
         */
        private PreviewMapClickHandler(ConSection section) {
            this.section = section;
        }

        @Override
        public void onClick(View v) {
            // Clicks before a listener is set are dropped. The listener is read at click time, so
            // setting it later still affects handlers created earlier.
            if (previewMapClickListener != null) {
                previewMapClickListener.onPreviewMapClicked(section);
            }
        }
    }
}
