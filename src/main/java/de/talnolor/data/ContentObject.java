package de.talnolor.data;

/**
 * Holds a content string with its external-link content type; both values are settable.
 */
public interface ContentObject
{
    ExternalLinkContentType getType();

    String getContent();

    void setContent(String content);

    void setType(ExternalLinkContentType type);
}
