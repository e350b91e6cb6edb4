/*
 * Lets users type line breaks in an EditText but caps the total number of lines at the
 * maxInputLines attribute. The constructors read that attribute into maxLines, and the inner
 * filter checks it on every edit. An edit that would exceed the cap is cut at the first line break
 * beyond it. A value of zero or less, which is also what remains when no attributes are given,
 * leaves input unrestricted.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Erweiterte Version des normalen EditText Views bei dem Zeilenumbrüche erlaubt sind, aber bis zu Y Zeilen. Mit dem Attribute "maxInputLines" eine maximale Anzahl an Zeilen
 * für den Input eines Nutzers definiert werden.
 */
public class LimitLinesEditText extends AppCompatEditText {

    /**
     * Line cap read from maxInputLines; values of zero or less turn the filter off.
     */
    public int maxLines;

    public LimitLinesEditText(Context context) {
        super(context);
        initFilters(context, null);
    }


    public LimitLinesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters(context, attrs);
    }

    public LimitLinesEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilters(context, attrs);
    }

    public final void initFilters(Context context, AttributeSet attrs) {
        // Existing filters are copied and kept, so the line filter runs in addition to any filters
        // already set, for example from XML.
        ArrayList<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(getFilters()));
        inputFilters.add(new LineLimitFilter());
        setFilters(inputFilters.toArray(new InputFilter[]{ }));

        final TypedArray attributes = attrs != null ? context.getTheme().obtainStyledAttributes(attrs, R.styleable.LimitLinesEditText, 0, 0) : null;
        if (attributes != null) {
            maxLines = attributes.getInteger(R.styleable.LimitLinesEditText_maxInputLines, 0);
            attributes.recycle();
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }

    public class LineLimitFilter implements InputFilter {

        /**
         * wie viele neue Zeilen in string sind
         * @param string String in endgültiger Form mit \n als Zeilenumbruch
         * @return Anzahl an Zeilenumbrüchen
         */
        public final int countNewlines(String string) {
            int newlines = 0;
            if (string != null) {
                for (int i = 0; i < string.length(); i++) {
                    if (string.charAt(i) == '\n') {
                        newlines++;
                    }
                }
            }
            return newlines;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // wenn maxline ungültig ist, erlaubt!
            if (maxLines <= 0) {
                return null;
            }
            // Newlines are counted over the whole existing text, including any range this edit
            // replaces.
            final int sourceNewLineCount = countNewlines(source.toString());
            final int destLines = countNewlines(dest.toString());

            if (sourceNewLineCount + destLines > (maxLines - 1)) {
                String value = source.toString();
                // Example with maxLines 3, one newline already present and source "a\nb\nc": one
                // more newline is allowed. The second newline in the source, at index 3, drops the
                // count below zero, so only "a\nb" is inserted.
                int availableNewLines = maxLines - 1 - destLines;
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '\n') {
                        availableNewLines--;
                    }
                    if (availableNewLines < 0) {
                        end = i;
                        break;
                    }
                }
                return source.subSequence(start, end);
            }
            // Aenderung erlaubt
            return null;
        }

        public LineLimitFilter() {
        }
    }
}
