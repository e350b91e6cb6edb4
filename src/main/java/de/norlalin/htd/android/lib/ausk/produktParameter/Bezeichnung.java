/*
 * Holds a numbered text parameter read from or written to a "bezeichnung" XML element through
 * Simple XML. strict=false lets unknown child elements be skipped, and both children may be
 * missing. Equality and hashing cover both fields, so two instances match only when the number and
 * the text agree.
 */
package de.norlalin.htd.android.lib.ausk.produktParameter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "bezeichnung", strict = false)
public class Bezeichnung extends SerializableModel {
    public Bezeichnung() {
    }

    public Bezeichnung(int parameterNr, String parameterText) {
        this.parameterNr = parameterNr;
        this.parameterText = parameterText;
    }

    public int getParameterNr() {
        return parameterNr;
    }

    public String getParameterText() {
        return parameterText;
    }

    @Element(name = "parameterNr", required = false)
    public int parameterNr;

    @Element(name = "parameterText", required = false)
    public String parameterText;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bezeichnung that = (Bezeichnung) o;

        if (getParameterNr() != that.getParameterNr()) return false;
        // A null text equals only another null text.
        return getParameterText() != null ? getParameterText().equals(that.getParameterText()) : that.getParameterText() == null;

    }

    @Override
    public int hashCode() {
        // Example: number 2 with a null text hashes to 31 * 2 + 0 = 62.
        int result = getParameterNr();
        result = 31 * result + (getParameterText() != null ? getParameterText().hashCode() : 0);
        return result;
    }

}
