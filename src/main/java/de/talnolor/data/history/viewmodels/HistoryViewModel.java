package de.talnolor.data.history.viewmodels;

/**
 * One row of a history list: its view type (what kind of row the adapter creates) and its id.
 */
public abstract class HistoryViewModel {

    private final int type;

    public HistoryViewModel(int type) {
        this.type = type;
    }

    /** The view type of the row. */
    public int getType() {
        return type;
    }

    /** Identifies the row between two versions of the list. */
    public abstract long getItemId();

    /** Whether the other row shows the same: same kind, same type and same id. */
    public boolean areContentsTheSame(HistoryViewModel otherItem) {
        return otherItem != null && otherItem.getClass() == getClass()
                && otherItem.getType() == type && otherItem.getItemId() == getItemId();
    }
}
