package de.talnolor.location.stationtable.entries;

/**
 * A station board row that shows just a text, e.g. that no departure matches the filter.
 */
public class TextEntryViewModel {

    private final CharSequence message;

    public TextEntryViewModel(CharSequence message) {
        this.message = message;
    }

    public CharSequence getMessage() {
        return message;
    }
}
