package com.siemens.sdk.flow.trm.data.json.rss;

import java.util.List;

/**
 * An RSS channel with its entries.
 */
public class RssChannel {

    private String title;
    private List<RssItem> item;

    public List<RssItem> getItem() {
        return item;
    }

}
