/*
 * Search options nested in a request as the optionen element: a maximum transfer count, a bike
 * carriage value, connection preferences, and transport-mean and mobility-restriction objects.
 * strict = false lets Simple XML skip unknown child elements when reading, and every element is
 * optional. OptionenBuilder collects the values and build copies them into a new Optionen through
 * the marker constructor.
 */
package de.norlalin.htd.android.lib.hsm.ausknft;

import de.norlalin.htd.android.lib.hsm.Mobilitaetseinschraenkungen;
import de.norlalin.htd.android.lib.hsm.Transportmittel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "optionen", strict = false)
public class Optionen extends SerializableModel {

    /**
     * Boxed so the element can be absent; setMaxTransfers takes an int and always boxes a value.
     */
    @Element(name = "maxAnzUmstiege", required = false)
    public Integer maxTransfers;

    @Element(name = "fahrradmitnahme", required = false)
    public String bikeCarriage;

    @Element(name = "praeferenzen", required = false)
    public Praeferenzen preferences;

    @Element(name = "transportmittel", required = false)
    public Transportmittel transportMeans;

    @Element(name = "mobilitaetseinschraenkungen", required = false)
    public Mobilitaetseinschraenkungen mobilityRestrictions;

    /**
     * Leaves every option null.
     */
    public Optionen() {
    }

    /**
     * Mutable collector for the same five values; each setter returns the builder and a later call
     * replaces an earlier value.
     */
    public static final class OptionenBuilder {
        public Integer maxTransfers;
        public String bikeCarriage;
        public Praeferenzen preferences;
        public Transportmittel transportMeans;
        public Mobilitaetseinschraenkungen mobilityRestrictions;

        public OptionenBuilder() {
        }

        public OptionenBuilder setMaxTransfers(int maxTransfers) {
            this.maxTransfers = maxTransfers;
            return this;
        }

        public OptionenBuilder setBikeCarriage(String bikeCarriage) {
            this.bikeCarriage = bikeCarriage;
            return this;
        }

        public OptionenBuilder setPreferences(Praeferenzen preferences) {
            this.preferences = preferences;
            return this;
        }

        public OptionenBuilder setTransportMeans(Transportmittel transportMeans) {
            this.transportMeans = transportMeans;
            return this;
        }

        public OptionenBuilder setMobilityRestrictions(Mobilitaetseinschraenkungen mobilityRestrictions) {
            this.mobilityRestrictions = mobilityRestrictions;
            return this;
        }

        public Optionen build() {
            // Passes a null marker; the nested objects are shared by reference between builder and
            // result.
            return new Optionen(this, null);

        }
    }

    public Optionen(OptionenBuilder builder,
                    OptionenConstructorMarker unused
    ) {
        // The marker is ignored and only selects this overload.
        this(builder);
    }

    public Optionen(OptionenBuilder builder) {
        this.maxTransfers = builder.maxTransfers;
        this.bikeCarriage = builder.bikeCarriage;
        this.preferences = builder.preferences;
        this.transportMeans = builder.transportMeans;
        this.mobilityRestrictions = builder.mobilityRestrictions;
    }

}
