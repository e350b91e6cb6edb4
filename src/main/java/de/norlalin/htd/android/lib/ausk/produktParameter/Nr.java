/*
 * Wraps a single universalTyp string bound to an "nr" XML element. PointData builds one from its
 * tariff assignment and reads it back through getTariffAssignment, and equality and the hash
 * depend only on that string.
 */
package de.norlalin.htd.android.lib.ausk.produktParameter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "nr", strict = false)
public class Nr extends SerializableModel {
    @Element(name = "universalTyp", required = false)
    public String universalTyp;

    public Nr() {
    }

    public Nr(String universalTyp) {
        this.universalTyp = universalTyp;
    }

    public String getUniversalTyp() {
        return universalTyp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Nr nr = (Nr) o;

        return getUniversalTyp() != null ? getUniversalTyp().equals(nr.getUniversalTyp()) : nr.getUniversalTyp() == null;

    }

    @Override
    public int hashCode() {
        // A null universalTyp hashes to 0, matching equals, where two nulls are equal.
        return getUniversalTyp() != null ? getUniversalTyp().hashCode() : 0;
    }

}
