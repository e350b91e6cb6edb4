/*
 * Holds a numbered text parameter bound to a "gebiet" XML element, with the same two optional
 * children and value semantics as Bezeichnung; ProduktParameter reads its number through
 * getGebietParamNr.
 */
package de.norlalin.htd.android.lib.ausk.produktParameter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "gebiet", strict = false)
public class Gebiet extends SerializableModel {
    public Gebiet() {
    }

    public Gebiet(int parameterNr, String parameterText) {
        this.parameterNr = parameterNr;
        this.parameterText = parameterText;
    }

    public int getParameterNr() {
        return parameterNr;
    }

    public String getParameterText() {
        return parameterText;
    }

    /**
     * A missing parameterNr element leaves the int default 0, which cannot be told apart from an
     * explicit 0.
     */
    @Element(name = "parameterNr", required = false)
    public int parameterNr;

    @Element(name = "parameterText", required = false)
    public String parameterText;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof keeps a Gebiet unequal to a Bezeichnung
        // even when both fields match.
        if (o == null || getClass() != o.getClass()) return false;

        Gebiet gebiet = (Gebiet) o;

        if (getParameterNr() != gebiet.getParameterNr()) return false;
        return getParameterText() != null ? getParameterText().equals(gebiet.getParameterText()) : gebiet.getParameterText() == null;

    }

    @Override
    public int hashCode() {
        int result = getParameterNr();
        result = 31 * result + (getParameterText() != null ? getParameterText().hashCode() : 0);
        return result;
    }
}
