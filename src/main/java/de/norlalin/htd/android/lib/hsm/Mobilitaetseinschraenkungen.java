/*
 * Maps a mobility restrictions XML element with eight optional children, each kept as a String
 * rather than parsed. The XML parser fills the public fields through the no-argument constructor.
 * Code instead calls the Builder's with methods in any order and then build, which copies all
 * eight values. isEmpty reports whether none of the eight passes StringUtils2.check.
 */
package de.norlalin.htd.android.lib.hsm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;
import unnamed.StringUtils2;

@Root(name = "mobilitaetseinschraenkungen", strict = false)
public class Mobilitaetseinschraenkungen extends SerializableModel {

    /* Attributes & Elements */

    @Element(name = "keineTreppe", required = false)
    public String keineTreppe;

    @Element(name = "keineRolltreppe", required = false)
    public String keineRolltreppe;

    @Element(name = "niederflurfahrzeug", required = false)
    public String niederflurfahrzeug;

    @Element(name = "sehrLangsamGehen", required = false)
    public String sehrLangsamGehen;

    @Element(name = "langsamGehen", required = false)
    public String langsamGehen;

    @Element(name = "schnellGehen", required = false)
    public String schnellGehen;

    @Element(name = "einstiegMitKleinerStufe", required = false)
    public String einstiegMitKleinerStufe;

    @Element(name = "einstiegOhneStufe", required = false)
    public String einstiegOhneStufe;

    /* Constructor */

    public Mobilitaetseinschraenkungen() {
        // Do nothing
    }

    /**
     * Copies each of the eight Builder fields, and any the Builder never set stay null. The fields
     * remain public, so the object can still be changed after it is built.
     */
    public Mobilitaetseinschraenkungen(final Builder builder) {
        this.keineTreppe = builder.keineTreppe;
        this.keineRolltreppe = builder.keineRolltreppe;
        this.niederflurfahrzeug = builder.niederflurfahrzeug;
        this.sehrLangsamGehen = builder.sehrLangsamGehen;
        this.langsamGehen = builder.langsamGehen;
        this.schnellGehen = builder.schnellGehen;
        this.einstiegMitKleinerStufe = builder.einstiegMitKleinerStufe;
        this.einstiegOhneStufe = builder.einstiegOhneStufe;
    }

    /* Getters */

    public boolean isEmpty() {
        // True only when StringUtils2.check returns false for all eight values. If check returns
        // true for only langsamGehen, for example, the result is false. A newly mapped element
        // must also be added here, or it will not count.
        return !(StringUtils2.check(keineTreppe) || StringUtils2.check(keineRolltreppe) || StringUtils2.check(niederflurfahrzeug) || StringUtils2.check(sehrLangsamGehen) || StringUtils2.check(langsamGehen) || StringUtils2.check(schnellGehen) || StringUtils2.check(einstiegMitKleinerStufe) || StringUtils2.check(einstiegOhneStufe));
    }

    /* Builder */

    public static final class Builder {

        /* Attributes & Elements */

        public String keineTreppe;

        /**
         * Each Builder field starts as null and is written only by its own with method.
         */
        public String keineRolltreppe;

        public String niederflurfahrzeug;

        public String sehrLangsamGehen;

        public String langsamGehen;

        public String schnellGehen;

        public String einstiegMitKleinerStufe;

        public String einstiegOhneStufe;

        /* Builder Methods */

        public Builder withEinstiegMitKleinerStufe(final String einstiegMitKleinerStufe) {
            // Each with method sets one field and returns the same Builder for chaining. Calling
            // one twice keeps the second value.
            this.einstiegMitKleinerStufe = einstiegMitKleinerStufe;
            return this;
        }

        public Builder withEinstiegOhneStufe(final String einstiegOhneStufe) {
            this.einstiegOhneStufe = einstiegOhneStufe;
            return this;
        }

        public Builder withKeineRolltreppe(final String keineRolltreppe) {
            this.keineRolltreppe = keineRolltreppe;
            return this;
        }

        public Builder withKeineTreppe(final String keineTreppe) {
            this.keineTreppe = keineTreppe;
            return this;
        }

        public Builder withLangsamGehen(final String langsamGehen) {
            this.langsamGehen = langsamGehen;
            return this;
        }

        public Builder withNiederflurfahrzeug(final String niederflurfahrzeug) {
            this.niederflurfahrzeug = niederflurfahrzeug;
            return this;
        }

        public Builder withSchnellGehen(final String schnellGehen) {
            this.schnellGehen = schnellGehen;
            return this;
        }

        public Builder withSehrLangsamGehen(final String sehrLangsamGehen) {
            this.sehrLangsamGehen = sehrLangsamGehen;
            return this;
        }

        /**
         * Each call makes a new object from the current Builder values, so changing or reusing the
         * Builder afterwards does not affect earlier results.
         */
        public Mobilitaetseinschraenkungen build() {
            return new Mobilitaetseinschraenkungen(this);
        }
    }

}
