/*
 * Represents a walk or transfer row between two sections; it takes its line from the provider and
 * draws no stop marker.
 */
package de.talnolor.planner.details;

import androidx.annotation.NonNull;

import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

/**
 * A viewmodel representing a walk or a transfer between two connection sections.
 */
public class TransferViewModel extends ResourceProvidingViewModel {

    private final boolean walk;

    public TransferViewModel(boolean walk, @NonNull StyledLineResourceProvider styledLineResourceProvider) {
        super(styledLineResourceProvider);
        this.walk = walk;
    }

    @Override
    public int getViewType() {
        // The two types differ only by this flag; DetailsAdapter gives both the same transfer
        // layout.
        return walk ? TYPE_WALK : TYPE_TRANSFER;
    }

    public boolean isWalk() {
        return walk;
    }

    @Override
    public PerlView.MarkerStyle getMarkerStyle() {
        return PerlView.MarkerStyle.NONE;
    }
}
