package unnamed;

import de.talnolor.data.LinkType;

/**
 * What a tariff link leads to: its type, the text shown for it and its content.
 */
public class LinkInfo {

    private LinkType type;
    private String text;
    private String content;

    public LinkType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }
}
