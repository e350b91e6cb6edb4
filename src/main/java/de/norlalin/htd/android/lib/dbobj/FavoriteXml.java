/*
 * Holds a saved favourite, stored as XML under the favorit root: the search parameters and the
 * connections found for them. The builder collects both values and passes itself to the
 * constructor, which copies its two references.
 */
package de.norlalin.htd.android.lib.dbobj;

import de.norlalin.htd.android.lib.ausk.Verbindung;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.ConnectionSearchParams;
import unnamed.SerializableModel;

@Root(name = "favorit", strict = false)
public class FavoriteXml extends SerializableModel {

    @Element(name = "params", required = false)
    public ConnectionSearchParams params;

    /**
     * Each connection is a verbindung entry inside a verbindungen wrapper, and the field stays
     * null when the wrapper is missing.
     */
    @ElementList(entry = "verbindung", name = "verbindungen", required = false)
    public List<Verbindung> verbindungen;

    public ConnectionSearchParams getParams() {
        return params;
    }

    /**
     * Returns a new empty list when nothing was stored, so adding to that list leaves this object
     * unchanged.
     */
    public List<Verbindung> getVerbindungen() {
        return verbindungen == null ? new ArrayList<>() : verbindungen;
    }

    public FavoriteXml() {
    }

    public FavoriteXml(final FavoriteXmlBuilder builder) {
        params = builder.params;
        verbindungen = builder.verbindungen;
    }

    public static final class FavoriteXmlBuilder {

        public ConnectionSearchParams params;

        public List<Verbindung> verbindungen;

        public FavoriteXmlBuilder setParams(final ConnectionSearchParams params) {
            this.params = params;
            return this;
        }

        public FavoriteXmlBuilder setVerbindungen(final List<Verbindung> verbindungen) {
            this.verbindungen = verbindungen;
            return this;
        }

        public FavoriteXml build() {
            return new FavoriteXml(this);
        }

    }

}
