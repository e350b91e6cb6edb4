package unnamed;

import java.util.Date;

/**
 * A message to the user (Mitteilung): database id, title, text, the time it arrived and whether it
 * has been read.
 */
public abstract class BaseMessage {
    public int id;
    public String title = "";
    public String text = "";
    public Date date = new Date();
    public boolean read;

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isGelesen() {
        return read;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /** The message text, as the database stores it in column msg. */
    public String getMsg() {
        return text;
    }

    public Date getDate() {
        return date;
    }
}
