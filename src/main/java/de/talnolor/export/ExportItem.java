/*
 * Base for one export target. Each constructor sets either a journey, or a location with an
 * optional time, and leaves the other null. Subject and body are mutable: ExportHelper fills them
 * before send is called. Subclasses supply the ShareType, which controls which texts are filled,
 * and decide how send delivers them.
 */
package de.talnolor.export;

import android.content.Context;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.ShareType;

public abstract class ExportItem {
    public final Connection journey;
    public final Location location;
    public final DateTimeValue time;

    /**
     * Null until a setter runs. send implementations read these fields directly.
     */
    public String body;
    public String subject;

    public ExportItem(Connection journey) {
        this.journey = journey;
        this.location = null;
        this.time = null;
    }

    public Connection getJourney() {
        return journey;
    }

    public DateTimeValue getTime() {
        return time;
    }

    public Location getLocation() {
        return location;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public ExportItem(Location location, DateTimeValue time) {
        this.journey = null;
        this.location = location;
        this.time = time;
    }

    public abstract ShareType getType();

    public abstract void send(Context context);
}
