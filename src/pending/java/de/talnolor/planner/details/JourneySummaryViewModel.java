/*
 * Summarises one journey as a row of the details list, exposing its product, direction and
 * cancellation, while colours and line style come from the resource provider.
 */
package de.talnolor.planner.details;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.Product;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

/**
 * ViewModel for a JourneyConSection.
 */
public class JourneySummaryViewModel extends ResourceProvidingViewModel {

    @NonNull
    private final Journey journey;

    public JourneySummaryViewModel(@NonNull Journey journey, @NonNull StyledLineResourceProvider styledLineResourceProvider) {
        super(styledLineResourceProvider);
        this.journey = journey;
    }

    public boolean isCancelled() {
        // Only the CANCEL problem state counts as cancelled.
        return journey.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    public Product getProduct() {
        // The journey itself serves as the product.
        return journey;
    }

    public String getDirection() {
        return journey.getDestination();
    }

    @Override
    public PerlView.MarkerStyle getMarkerStyle() {
        // A cancelled journey gets a gap marker; otherwise no marker is drawn.
        return isCancelled() ? PerlView.MarkerStyle.GAP : PerlView.MarkerStyle.NONE;
    }

    @Override
    public int getViewType() {
        return TYPE_JOURNEY;
    }
}
