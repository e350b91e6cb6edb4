/*
 * Groups the route points start, ziel and an optional via list with the two numbered parameters
 * Bezeichnung and Gebiet, bound to a "produktParameter" XML element. Callers read the parameter
 * numbers through getTimeParamNr and getGebietParamNr, which fall back when the nested element is
 * missing. They read the via points through getVia, which never returns null. Equality and hashing
 * cover all five fields.
 */
package de.norlalin.htd.android.lib.ausk.produktParameter;

import de.norlalin.htd.android.lib.dbobj.Point;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "produktParameter", strict = false)
public class ProduktParameter extends SerializableModel {

    @Element(name = "start", required = false)
    public Point start;

    @Element(name = "ziel", required = false)
    public Point ziel;

    /**
     * inline=true means each via point appears as its own repeated via element directly inside
     * produktParameter, with no wrapping list element.
     */
    @ElementList(entry = "via", inline = true, name = "via", required = false)
    public List<Point> via;

    @Element(name = "bezeichnung", required = false)
    public Bezeichnung bezeichnung;

    @Element(name = "gebiet", required = false)
    public Gebiet gebiet;

    public Bezeichnung getBezeichnung() {
        return bezeichnung;
    }

    public Gebiet getGebiet() {
        return gebiet;
    }

    /**
     * A missing bezeichnung and one whose number is 0 both yield 0.
     */
    public  int getTimeParamNr() {
        // fallback, default==0
        return bezeichnung == null ? 0 : bezeichnung.getParameterNr();
    }

    public int getGebietParamNr() {
        // fallback, default==0
        return gebiet == null ? 0 : gebiet.getParameterNr();
    }

    public Point getStart() {
        return start;
    }

    public Point getZiel() {
        return ziel;
    }

    public List<Point> getVia() {
        // The empty list is a fresh one and is not stored in the field, so adding points to it
        // does not change this object.
        if (via == null) {
            return new ArrayList<>();
        }
        return via;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProduktParameter that = (ProduktParameter) o;

        if (bezeichnung != null ? !bezeichnung.equals(that.bezeichnung) : that.bezeichnung != null) return false;
        if (gebiet != null ? !gebiet.equals(that.gebiet) : that.gebiet != null) return false;
        if (getStart() != null ? !getStart().equals(that.getStart()) : that.getStart() != null) return false;
        if (getZiel() != null ? !getZiel().equals(that.getZiel()) : that.getZiel() != null) return false;
        // Because getVia turns null into an empty list, a null via and an empty via compare equal.
        return getVia() != null ? getVia().equals(that.getVia()) : that.getVia() == null;

    }

    @Override
    public int hashCode() {
        int result = bezeichnung != null ? bezeichnung.hashCode() : 0;
        result = 31 * result + (gebiet != null ? gebiet.hashCode() : 0);
        result = 31 * result + (getStart() != null ? getStart().hashCode() : 0);
        result = 31 * result + (getZiel() != null ? getZiel().hashCode() : 0);
        // Likewise a null via hashes as an empty list, which keeps hashCode consistent with
        // equals.
        result = 31 * result + (getVia() != null ? getVia().hashCode() : 0);
        return result;
    }

    public static final class ProduktParameterMarker {
    }
}
