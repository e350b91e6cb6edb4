/*
 * Row showing one fixed text, such as the messages added by EmptyStationTableBuilder.
 */
package de.talnolor.location.stationtable.entries;

import de.talnolor.android.R;

/**
 * Text entry to hold simple text messages
 */

public class TextEntry implements StationTableEntry2 {

    public final CharSequence text;

    public TextEntry(CharSequence text) {
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_text;
    }

    public CharSequence getText() {
        return text;
    }
}
