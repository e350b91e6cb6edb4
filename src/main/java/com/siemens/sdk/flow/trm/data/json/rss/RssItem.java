package com.siemens.sdk.flow.trm.data.json.rss;

/**
 * One entry of an RSS channel as the content backend delivers it.
 */
public class RssItem {

    private int id;
    private String title;
    private String description;
    private String link;
    private Enclosure enclosure;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }

    /** A media file attached to an entry: its URL and MIME type. */
    public static class Enclosure {
        private String url;
        private String type;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }

}
