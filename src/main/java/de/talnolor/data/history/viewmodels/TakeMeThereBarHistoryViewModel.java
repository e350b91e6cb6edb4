package de.talnolor.data.history.viewmodels;

/**
 * The "take me there" bar at the head of a history list. A list holds at most one.
 */
public class TakeMeThereBarHistoryViewModel extends HistoryViewModel {

    public TakeMeThereBarHistoryViewModel() {
        // View type 3 marks the take-me-there bar.
        super(3);
    }

    @Override
    public long getItemId() {
        return 3;
    }
}
