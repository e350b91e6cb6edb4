/*
 * Holds one notification entry's display text, link, identifier and enabled flag as public mutable
 * fields, with getters for only the id and the title.
 */
package de.talnolor.ui.notification.viewmodel;

public class NotificationItem {
    public String title;
    public String url;
    public String subtitle;
    public String id;
    public boolean enabled;

    /**
     * Argument order differs from field order: enabled comes before id.
     */
    public NotificationItem(String title, String url, String subtitle, boolean enabled, String id) {
        this.title = title;
        this.url = url;
        this.subtitle = subtitle;
        this.id = id;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
