/*
 * Describes one route point: its place and name texts, a numeric type, an optional location, a
 * tariff Nr and several flags, with the annotated fields bound to a "point" element. The static
 * helpers map a type code to an icon and an XML tag name to a type code; both agree on codes 1, 2
 * and 4. getCity and getPoint turn null texts into "", and getPointText builds on them.
 */
package de.norlalin.htd.android.lib.client.dao;

import android.location.Location;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.produktParameter.Nr;
import de.norlalin.htd.android.lib.location.LocationXml;

import java.util.Calendar;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;
import unnamed.StringUtils2;

@Root(name = "point", strict = false)
public class PointData extends SerializableModel {
    // zusätzliche Parameter
    @Element(name = "id", required = false)
    public String extId;
    @Element(name = "platform", required = false)
    public String platform;

    // Start-, Zielpunkt-Auswahl
    @Element(name = "typ", required = false)
    public int type;
    /**
     * Not annotated, so this id is not read from XML; the XML "id" element fills extId instead.
     * The no-argument constructor sets it to -1.
     */
    public long id;
    @Element(name = "ortText", required = false)
    public String city;

    @Element(name = "loc", required = false)
    public LocationXml loc = null;
    public int pointUsage;
    @Element(name = "ipsConnectionId", required = false)
    public Boolean ipsConnectionId;

    /**
     * The four Calendar fields carry no annotation and stay outside the XML mapping.
     */
    public Calendar departureTime = null;
    public Calendar arrivalTime = null;

    public Calendar validFrom = null;
    public Calendar validUntil = null;

    @Element(name = "nr", required = false)
    public Nr nr;

    /**
     * The element named "point" fills name, which is read back through getPoint.
     */
    @Element(name = "point", required = false)
    public String name;

    public PointData() {
        type = 0;
        id = -1L;
        pointUsage = 0;
    }

    /**
     * tariffAssignment is wrapped in a new Nr, and a non-null location in a LocationXml; a null
     * location leaves loc null.
     */
    public PointData(String city, String point, Location location, long id, int type, String tariffAssignment,
                     String extId, int pointUsage) {
        super();
        this.city = city;
        this.name = point;
        this.type = type;
        this.id = id;
        this.nr = new Nr(tariffAssignment);
        this.extId = extId;
        this.pointUsage = pointUsage;
        this.loc = (location != null) ? (new LocationXml(location)) : null;
    }

    // liefert das Bild zum Punkttyp
    public static int getIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_adresse;
            case 2:
                return R.drawable.ic_poi;
            case 3:
                return R.drawable.ic_orten;
            case 4:
                return R.drawable.ic_haltestelle;
            case 5:
                return R.drawable.ic_ort;
            case 6:
                return R.drawable.ic_any;
            case 0:
                return R.drawable.ic_eintrag;

            default:
                // Codes outside 0 to 6 return 0 rather than a drawable id.
                return 0;
        }
    }

    /**
     * Matches by prefix in the order shown: "hst..." and "haltestelle..." give 4, "adresse..."
     * gives 1, "poi..." gives 2, and anything else gives 0. The name must not be null.
     */
    public static int getTypByTagName(String name) {
        if (name.startsWith("haltestelle") || name.startsWith("hst"))
            return 4;
        if (name.startsWith("adresse")) {
            return 1;
        }
        if (name.startsWith("poi")) {
            return 2;
        }
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTariffAssignment() {
        // A missing nr gives "", while an Nr whose universalTyp is null gives the text "null"
        // through String.valueOf.
        return nr == null ? "" : String.valueOf(nr.getUniversalTyp());
    }

    public String getExtId() {
        return extId;
    }

    public long getId() {
        return id;
    }

    /**
     * Turns a null or empty city into "". getPointText uses it as well.
     */
    public String getCity() {
        return StringUtils2.isEmpty(city) ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPoint() {
        return StringUtils2.isEmpty(name) ? "" : name;
    }

    public void setPoint(String point) {
        this.name = point;
    }

    public String getPointText() {
        String mPoint = getPoint();

        // Example: place "Berlin" and name "Alexanderplatz" give "Berlin Alexanderplatz", while
        // the name "Berlin Hbf" stays as it is. An empty place makes startsWith true, so the name
        // is returned alone.
        if (!mPoint.startsWith(getCity())) {
            mPoint = getCity() + " " + mPoint;
        }

        return mPoint;
    }

    public Location getLocation() {
        return loc;
    }

    public void setLocation(Location location) {
        this.loc = (location == null) ? null : (new LocationXml(location));
    }

    public int getPointUsage() {
        return pointUsage;
    }

    public void setPointUsage(int pUsage) {
        pointUsage = pUsage;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean getIpsConnectionId() {
        // A null flag, as when the element is absent, counts as false.
        return ipsConnectionId != null && ipsConnectionId;
    }

    public void setIpsConnectionId(Boolean ipsConnId) {
        ipsConnectionId = ipsConnId;
    }


    /**
     * A point is empty only when it has no location and both place and name are null or empty;
     * type and ids are ignored.
     */
    public boolean isEmpty() {
        boolean locationEmpty = loc == null;

        locationEmpty = locationEmpty && ((city == null) || (city.length() == 0));
        locationEmpty = locationEmpty && ((name == null) || (name.length() == 0));

        return locationEmpty;
    }

    public boolean isValidForConnectionRequest() {
        return true;
    }

}
