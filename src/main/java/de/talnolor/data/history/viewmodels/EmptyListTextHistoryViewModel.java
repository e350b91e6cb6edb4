/*
 * Placeholder view model of view type 4 that holds a text resource id and a button resource id.
 */
package de.talnolor.data.history.viewmodels;

public class EmptyListTextHistoryViewModel extends HistoryViewModel {
    public int textRes;
    public int buttonRes;

    public EmptyListTextHistoryViewModel(int textRes, int buttonRes) {
        super(4);
        this.textRes = textRes;
        this.buttonRes = buttonRes;
    }

    @Override
    public long getItemId() {
        // The text resource id doubles as the item id.
        return textRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getButtonRes() {
        return buttonRes;
    }
}
