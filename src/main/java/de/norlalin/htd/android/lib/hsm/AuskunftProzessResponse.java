/*
 * Maps a connection-search response: station and place names as strings, an optional kvpid, start
 * and destination points, and a list of connections. Two getters turn absent values into defaults,
 * while the others return fields as parsed, possibly null.
 */
package de.norlalin.htd.android.lib.hsm;

import de.norlalin.htd.android.lib.ausk.Verbindung;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "auskunftProzessResponse", strict = false)
public final class AuskunftProzessResponse extends SerializableModel {

    /* Attributes & Elements */

    @Element(name = "hstVon", required = false)
    public String hstVon;

    @Element(name = "infoText", required = false)
    public String infoText;

    @Element(name = "kvpid", required = false)
    public Integer kvpid;

    @Element(name = "ortHstVon", required = false)
    public String ortHstVon;

    @Element(name = "ortHstNach", required = false)
    public String ortHstNach;

    @Element(name = "ortNach", required = false)
    public String ortNach;

    @Element(name = "ortVon", required = false)
    public String ortVon;

    @Element(name = "hstNach", required = false)
    public String hstNach;

    @Element(name = "start", required = false)
    public AuskunftPoint start;

    @Element(name = "ziel", required = false)
    public AuskunftPoint ziel;

    /**
     * Not inline, so the connections arrive inside one verbindungen element, each as a verbindung
     * entry.
     */
    @ElementList(name = "verbindungen", entry = "verbindung", required = false)
    public List<Verbindung> verbindungen;

    /* Getters */

    public String getHstNach() {
        return hstNach;
    }

    public String getHstVon() {
        return hstVon;
    }

    public String getInfoText() {
        return infoText;
    }

    public int getKvpid() {
        // A missing kvpid reads as 0, so an absent element and an explicit 0 look the same to
        // callers.
        return kvpid != null ? kvpid : 0;
    }

    public String getOrtHstNach() {
        return ortHstNach;
    }

    public String getOrtHstVon() {
        return ortHstVon;
    }

    public String getOrtNach() {
        return ortNach;
    }

    public String getOrtVon() {
        return ortVon;
    }

    public AuskunftPoint getStart() {
        return start;
    }

    public List<Verbindung> getVerbindungList() {
        // A missing list gives a new empty list on each call. Adding to that returned list does
        // not change this response.
        return verbindungen != null ? verbindungen : new ArrayList<>();
    }

    public AuskunftPoint getZiel() {
        return ziel;
    }

    /* Builder */

    public static final class Builder {
    }

}
