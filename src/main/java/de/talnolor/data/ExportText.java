package de.talnolor.data;

import androidx.annotation.Nullable;

/**
 * Class used for holding Subject and Text of an Export
 */
public class ExportText {

    /**
     * String holding the subject
     */
    @Nullable
    private final String subject;

    /**
     * String holding the text
     */
    @Nullable
    private final String text;

    /**
     * Constructor of ExportText-Object
     *
     * @param subject String holding the subject
     * @param text  String holding the text
     */
    public ExportText(@Nullable String subject,
                       @Nullable String text) {
        // Both parts may be null.
        this.subject = subject;
        this.text = text;
    }

    /**
     * @return the generated {@link #subject}
     */
    @Nullable
    public String getSubject() {
        return subject;
    }

    /**
     * @return formatted Text (with html tags)
     */
    @Nullable
    public String getText() {
        return text;
    }

}
