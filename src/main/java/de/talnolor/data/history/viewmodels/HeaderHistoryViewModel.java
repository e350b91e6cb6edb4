package de.talnolor.data.history.viewmodels;

/**
 * A section header of a history list, showing the title text {@code titleRes} (0 for none).
 */
public class HeaderHistoryViewModel extends HistoryViewModel {
    private final int titleRes;

    public HeaderHistoryViewModel(int titleRes) {
        // View type 5 marks a section header.
        super(5);
        this.titleRes = titleRes;
    }

    @Override
    public long getItemId() {
        // Like the empty-list placeholder, the text resource is the id.
        return titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
