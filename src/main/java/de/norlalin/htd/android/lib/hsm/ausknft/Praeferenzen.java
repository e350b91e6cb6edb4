/*
 * Three connection preferences, fast, short and few transfers, kept as strings and written as
 * optional children of praeferenzen; strict = false lets reading ignore unknown children. The
 * getters named after the element names return the matching fields. PraeferenzenBuilder fills the
 * same three fields, and build copies them into a new object through the marker constructor.
 */
package de.norlalin.htd.android.lib.hsm.ausknft;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "praeferenzen", strict = false)
public class Praeferenzen extends SerializableModel {

    /**
     * Values are free strings; nothing here checks their content.
     */
    @Element(name = "schnelleVerbindungen", required = false)
    public String fastConnections;

    @Element(name = "kurzeVerbindungen", required = false)
    public String shortConnections;

    @Element(name = "wenigUmstiege", required = false)
    public String fewTransfers;

    public String getKurzeVerbindungen() {
        return shortConnections;
    }

    public String getSchnelleVerbindungen() {
        return fastConnections;
    }

    public String getWenigUmstiege() {
        return fewTransfers;
    }

    public Praeferenzen() {
    }

    /**
     * Each setter returns the builder for chaining, and a later call replaces an earlier value.
     */
    public static final class PraeferenzenBuilder {
        public String fastConnections;
        public String shortConnections;
        public String fewTransfers;

        public PraeferenzenBuilder() {
        }

        public PraeferenzenBuilder setShortConnections(String shortConnections) {
            this.shortConnections = shortConnections;
            return this;
        }

        public PraeferenzenBuilder setFastConnections(String fastConnections) {
            this.fastConnections = fastConnections;
            return this;
        }

        public PraeferenzenBuilder setFewTransfers(String fewTransfers) {
            this.fewTransfers = fewTransfers;
            return this;
        }

        public Praeferenzen build() {
            // Passes a null marker to the two-argument constructor, which only delegates to the
            // copying one.
            return new Praeferenzen(this, null);

        }
    }

    public Praeferenzen(PraeferenzenBuilder builder,
                        PraeferenzenConstructorMarker unused
    ) {
        this(builder);
    }

    public Praeferenzen(PraeferenzenBuilder builder) {
        this.fastConnections = builder.fastConnections;
        this.shortConnections = builder.shortConnections;
        this.fewTransfers = builder.fewTransfers;
    }

}
