package de.talnolor.ui.notification.viewmodel;

/**
 * Data holder for one notification entry; fields are public and mutable, and the getters return
 * them as stored.
 */
public class NotificationItem {
    public String title;
    public String url;
    public String subtitle;
    public String description;
    public boolean enabled;

    /**
     * Argument order differs from field order: enabled comes before description.
     */
    public NotificationItem(String title, String url, String subtitle, boolean enabled, String description) {
        this.title = title;
        this.url = url;
        this.subtitle = subtitle;
        this.description = description;
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

}
