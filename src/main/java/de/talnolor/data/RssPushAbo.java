/*
 * Immutable pair of a URL and a push id, both set once by the constructor.
 */
package de.talnolor.data;

public class RssPushAbo {
    private String url;
    private String pushId;

    public RssPushAbo(String url, String pushId) {
        this.url = url;
        this.pushId = pushId;
    }

    public String getUrl() {
        return url;
    }

    public String getPushId() {
        return pushId;
    }
}
