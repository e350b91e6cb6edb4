package de.talnolor.planner.details;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Represents an item in the connection details list.
 * <p>
 * It may be inserted in a linked list to make lookups for MarkerStyle, MarkerColor, etc. easier.
 */
public abstract class PerlHoldingViewModel extends BaseObservable implements ConnectionSliceViewModel {

    @Nullable
    protected PerlHoldingViewModel next;
    @Nullable
    protected PerlHoldingViewModel previous;

    /**
     * The link is two-way. The equality guard ends the mutual recursion: a.linkPrevious(b) sets
     * a.previous, calls b.linkNext(a), and that call's a.linkPrevious(b) returns at once. Each
     * side therefore notifies exactly once.
     */
    public void linkPrevious(@NonNull PerlHoldingViewModel viewModel) {
        if (previous == viewModel) {
            return;
        }
        // Neighbour changes alter derived perl and marker values, so bound views must be told to
        // re-read them.
        previous = viewModel;
        viewModel.linkNext(this);
        // data binding ids of the perl and marker properties
        notifyPropertyChanged(50);
        notifyPropertyChanged(66);
        notifyPropertyChanged(33);
        notifyPropertyChanged(45);
        notifyPropertyChanged(68);
    }

    /**
     * Mirror of linkPrevious. Either call establishes both directions.
     */
    public void linkNext(@NonNull PerlHoldingViewModel viewModel) {
        if (next == viewModel) {
            return;
        }
        next = viewModel;
        viewModel.linkPrevious(this);
        // data binding ids of the perl and marker properties
        notifyPropertyChanged(50);
        notifyPropertyChanged(66);
        notifyPropertyChanged(33);
        notifyPropertyChanged(45);
        notifyPropertyChanged(68);
    }

    @Bindable
    public abstract PerlView.MarkerStyle getMarkerStyle();

    @Bindable
    public abstract int getMarkerColor();

    @Bindable
    public abstract int getUpperPerlColor();

    @Bindable
    public abstract int getLowerPerlColor();

    @Bindable
    public abstract TalnolorDataTypes.LineStyle getUpperPerlStyle();

    @Bindable
    public abstract TalnolorDataTypes.LineStyle getLowerPerlStyle();
}
