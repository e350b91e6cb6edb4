/*
 * Point extends PointData with fields that Simple XML maps from pointxml elements, and can also be
 * built from a Cursor row, an Android Location, another Point, a PointData or a PointBuilder. Its
 * fields form parallel text and id groups, and getPoint, getPointText and getExtId each walk a
 * fixed priority chain over them and return the first non-empty value. getTyp returns the stored
 * type or derives one from which groups are non-null, and equals and hashCode combine city,
 * getPoint(), getPV() and getTyp(). getLocation builds loc from the first Koordinaten once and
 * caches it.
 */
package de.norlalin.htd.android.lib.dbobj;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.produktParameter.Nr;
import de.norlalin.htd.android.lib.client.dao.PointData;
import de.norlalin.htd.android.lib.hsm.Koordinaten;
import de.norlalin.htd.android.lib.location.LocationXml;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.DateUtil;
import unnamed.StringUtils2;
import unnamed.TicketDatabase;

/**
 * strict = false lets Simple XML skip elements of a pointxml document that have no matching field;
 * every annotated field is also optional (required = false) and stays null when its element is
 * absent.
 */
@Root(name="pointxml", strict = false)
@SuppressLint("DefaultLocale")
public class Point extends PointData implements Cloneable {

    /**
     * Starts at the default drawable; getIcon() overwrites it with getIcon(getTyp()) on every
     * call, so a value from setIcon or the builder only lasts until then.
     */
    public int icon = R.drawable.fz_typ_00;

    /**
     * Nullable; getPV() and getPv() both report null as 0, so a null pv and a pv of 0 compare and
     * hash the same. The Location constructor stores its icon argument here.
     */
    @Element(name="pv", required = false)
    public Integer pv;

    @Element(name="datumZeit", required = false)
    public String datumZeit;

    @Element(name="datumZeitSoll", required = false)
    public String datumZeitSoll;

    /**
     * Inline lists: each entry is a repeated sibling element directly under pointxml with no
     * wrapper element. The getFirst accessors read only the first entry of this and the other text
     * and id lists.
     */
    @ElementList(entry = "haltestelleText", inline = true, name = "haltestelleText", required = false)
    public List<String> haltestelleTexts;

    @ElementList(entry = "haltestelleId", inline = true, name = "haltestelleId", required = false)
    public List<String> haltestelleIds;

    @ElementList(entry = "ortHaltestelleText", inline = true, name = "ortHaltestelleText", required = false)
    public List<String> ortHaltestelleTexts;

    @ElementList(entry = "ortHaltestelleId", inline = true, name = "ortHaltestelleId", required = false)
    public List<String> ortHaltestelleIds;

    @ElementList(entry = "strasseHausnummerText", inline = true, name = "strasseHausnummerText", required = false)
    public List<String> strasseHausnummerTexts;

    @ElementList(entry = "strasseHausnummerId", inline = true, name = "strasseHausnummerId", required = false)
    public List<String> strasseHausnummerIds;

    @ElementList(entry = "ortStrasseHausnummerText", inline = true, name = "ortStrasseHausnummerText", required = false)
    public List<String> ortStrasseHausnummerTexts;

    @ElementList(entry = "ortStrasseHausnummerId", inline = true, name = "ortStrasseHausnummerId", required = false)
    public List<String> ortStrasseHausnummerIds;

    /**
     * Only the first entry feeds getLocation(): its X becomes the longitude and its Y the
     * latitude, both parsed as doubles.
     */
    @ElementList(entry = "koordinaten", inline = true, name = "koordinaten", required = false)
    public List<Koordinaten> koordinaten;

    @Element(name = "poiText", required = false)
    public String poiText;

    @Element(name = "poiId", required = false)
    public String poiId;

    @Element(name = "ortPoiText", required = false)
    public String ortPoiText;

    @Element(name = "ortPoiId", required = false)
    public String ortPoiId;

    @Element(name = "adresseText", required = false)
    public String adresseText;

    @Element(name = "adresseId", required = false)
    public String adresseId;

    /**
     * The six Von/Nach fields are read only by the has* checks and by copying; no text accessor
     * uses them.
     */
    @Element(name = "ortHstVon", required = false)
    public String ortHstVon;

    @Element(name = "ortPoiVon", required = false)
    public String ortPoiVon;

    @Element(name = "ortAdresseVon", required = false)
    public String ortAdresseVon;

    @Element(name = "ortHstNach", required = false)
    public String ortHstNach;

    @Element(name = "ortPoiNach", required = false)
    public String ortPoiNach;

    @Element(name = "ortAdresseNach", required = false)
    public String ortAdresseNach;

    /**
     * Only the field initializer runs, so icon holds the default drawable and every other field
     * declared here stays null until set.
     */
    public Point() {
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Turns the checked CloneNotSupportedException into a null result, so callers have to handle
     * null.
     */
    public Point copy() {
        try {
            return (Point) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Vergleicht Ort, Punkt, Typ und PV.
     */
    @Override
    public boolean equals(Object o) {
        // Points are equal only when city, getPoint(), getTyp() and getPV() all match. getPoint()
        // and getTyp() are derived, so two points with stored type 0 and the same city and name
        // still differ when one has a haltestelle field set (type 4) and the other only a poi
        // field (type 2).
        if (this == o) {
            return true;
        }
        // Comparing getClass() means a subclass instance never equals a plain Point, even when all
        // values match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Point other = (Point) o;
        // Null-safe: two null cities match, and a null city never matches a non-null one.
        if (city != null ? !city.equals(other.city) : other.city != null) {
            return false;
        }
        if (getPoint() != null ? !getPoint().equals(other.getPoint()) : other.getPoint() != null) {
            return false;
        }
        if (getTyp() != other.getTyp()) {
            return false;
        }
        // The pv of both points is compared, as hashCode hashes the pv.
        return getPV().equals(other.getPV());
    }

    public String getAdresseId() {
        return this.adresseId;
    }

    public String getAdresseText() {
        return this.adresseText;
    }

    public String getDatumZeit() {
        return this.datumZeit;
    }

    public String getDatumZeitSoll() {
        return this.datumZeitSoll;
    }

    @Override
    public String getExtId(){
        // Returns the first non-empty id in this order: first ortHaltestelleId, first
        // haltestelleId, first ortStrasseHausnummerId, first strasseHausnummerId, poiId,
        // adresseId, ortPoiId, then extId. For example, with haltestelleIds ["H1"] and poiId "P7"
        // the result is "H1". The copy constructor stores this derived value as the copy's extId.
        if (!StringUtils2.isEmpty(getFirstOrtHaltestelleId())) {
            return getFirstOrtHaltestelleId();
        }

        if (!StringUtils2.isEmpty(getFirstHaltestelleId())) {
            return getFirstHaltestelleId();
        }

        if (!StringUtils2.isEmpty(getFirstOrtStrasseHausnummerId())) {
            return getFirstOrtStrasseHausnummerId();
        }

        if (!StringUtils2.isEmpty(getFirstStrasseHausnummerId())) {
            return getFirstStrasseHausnummerId();
        }

        if (!StringUtils2.isEmpty(poiId)) {
            return poiId;
        }

        if (!StringUtils2.isEmpty(adresseId)) {
            return adresseId;
        }

        if (!StringUtils2.isEmpty(ortPoiId)) {
            return ortPoiId;
        }

        //Default Option
        return StringUtils2.isEmpty(extId) ? "" : extId;
    }

    public String getFirstHaltestelleId() {
        // Returns "" for a null or empty list; entries after the first are ignored.
        return haltestelleIds == null || (haltestelleIds.isEmpty()) ?  "" : haltestelleIds.get(0);
    }

    public String getFirstHaltestelleText() {
        return haltestelleTexts == null || (haltestelleTexts.isEmpty()) ?  "" : haltestelleTexts.get(0);
    }

    public String getFirstOrtHaltestelleId() {
        // Unlike the other id accessors, this one yields null rather than "" when the list is null
        // or empty.
        return getOrtHaltestelleIds() == null || (getOrtHaltestelleIds().isEmpty()) ?  null : getOrtHaltestelleIds().get(0);
    }

    public String getFirstOrtHaltestelleText() {
        // When there is no ortHaltestelleTexts entry but there is a haltestelleText, a text is
        // built from the city and that entry via joinOrtAndPoint; for example, city "Nord" and
        // haltestelleTexts ["Markt"] give "Nord Markt". Otherwise the first entry is returned,
        // which may be null.
        final String firstOrtHaltestelle = getOrtHaltestelleTexts() == null || (getOrtHaltestelleTexts().isEmpty()) ? null : getOrtHaltestelleTexts().get(0);
        return StringUtils2.isEmpty(firstOrtHaltestelle) && !StringUtils2.isEmpty(getFirstHaltestelleText())
                ? joinOrtAndPoint()
                : firstOrtHaltestelle;
    }

    public String getFirstOrtStrasseHausnummerId() {
        return getOrtStrasseHausnummerIds() == null || (getOrtStrasseHausnummerIds().isEmpty()) ?  "" : getOrtStrasseHausnummerIds().get(0);
    }

    public String getFirstOrtStrasseHausnummerText() {
        // Same fallback for the street lists, but joinOrtAndStrasse returns "" when the city is
        // empty, so city "" and strasseHausnummerTexts ["Weg 1"] give "" here.
        final String firstOrtStrasseHausnummer = getOrtStrasseHausnummerTexts() == null || (getOrtStrasseHausnummerTexts().isEmpty()) ?  "" : getOrtStrasseHausnummerTexts().get(0);
        return StringUtils2.isEmpty(firstOrtStrasseHausnummer) && !StringUtils2.isEmpty(getFirstStrasseHausnummerText())
                ? joinOrtAndStrasse()
                : firstOrtStrasseHausnummer;
    }

    public String getFirstStrasseHausnummerId() {
        return getStrasseHausnummerIds() == null || (getStrasseHausnummerIds().isEmpty()) ?  "" : getStrasseHausnummerIds().get(0);
    }

    public String getFirstStrasseHausnummerText() {
        return getStrasseHausnummerTexts() == null || (getStrasseHausnummerTexts().isEmpty()) ?  "" : getStrasseHausnummerTexts().get(0);
    }

    public int getIcon() {
        // Recomputes the icon from the current type on each call through the inherited
        // getIcon(int), replacing any icon set earlier.
        this.icon = getIcon(this.getTyp());
        return this.icon;
    }

    /**
     * Liefert die Location; beim ersten Aufruf wird sie aus den ersten Koordinaten erzeugt.
     */
    @Override
    public Location getLocation() {
        // Once loc is set it is returned unchanged, so later changes to koordinaten have no effect
        // on it.
        if ( this.loc != null )
            return this.loc;

        // The new LocationXml with NETWORK_PROVIDER is assigned before any parsing. With no
        // Koordinaten it is returned and cached without coordinates set. Double.parseDouble throws
        // on text that is not a number, and the object without coordinates then stays cached.
        this.loc = new LocationXml(LocationManager.NETWORK_PROVIDER);
        Koordinaten coo = getFirstKoordinaten();
        if ( coo != null ) {
            this.loc.setLongitude(Double.parseDouble(coo.getX()));
            this.loc.setLatitude(Double.parseDouble( coo.getY()));
        }

        return loc;
    }

    public String getOrtAdresseNach() {
        return ortAdresseNach;
    }

    public String getOrtAdresseVon() { return ortAdresseVon; }

    public String getOrtHstNach() {
        return ortHstNach;
    }

    public String getOrtHstVon() { return ortHstVon; }

    public String getOrtPoiId() { return ortPoiId; }

    public String getOrtPoiNach() {
        return ortPoiNach;
    }

    public String getOrtPoiText() {
        return ortPoiText;
    }

    public String getOrtPoiVon() {
        return ortPoiVon;
    }

    public String getOrtText(){
        // Maps an empty city to ""; the join and display methods use this value as the prefix.
        return StringUtils2.isEmpty(this.city) ? "" : this.city;
    }

    public Integer getPV() {
        // Boxed twin of getPv(). equals and hashCode use it, so a null pv counts as 0.
        return pv == null ? 0 : pv;
    }

    @Override
    public String getPlatform(){
        return this.platform;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiText() {
        return poiText;
    }

    @Override
    public String getPoint(){
        // An explicit name wins. Otherwise the first haltestelleText, the first
        // strasseHausnummerText and poiText are tried in that order. If all of them are empty, the
        // name is returned as it is, which may be null or empty.
        if (!StringUtils2.isEmpty(this.name)){
            return this.name;
        }
        final String hstText = getFirstHaltestelleText();
        final String strHNText = getFirstStrasseHausnummerText();
        final String poiText = getPoiText();
        if (!StringUtils2.isEmpty(hstText)){
            return hstText;
        }
        if (!StringUtils2.isEmpty(strHNText)){
            return strHNText;
        }
        if (!StringUtils2.isEmpty(poiText)){
            return poiText;
        }
        return this.name;
    }

    @Override
    public String getPointText() {
        // Builds the display text from the first non-empty source: ortStrasseHausnummerText,
        // strasseHausnummerText, ortHaltestelleText, haltestelleText, adresseText, ortPoiText,
        // poiText, then getPoint(). The Ort variants are taken as already holding the city. Other
        // sources get the city and one space in front when a city is set.
        String orT = StringUtils2.isEmpty(getOrtText()) ? "" : getOrtText();
        String trenner = separatorFor(orT);

        // getFirstOrtStrasseHausnummerText already builds city plus street when a city is set, so
        // city "Nord" with strasseHausnummerTexts ["Weg 1"] returns "Nord Weg 1" from this branch.
        // A bare street text reaches the next branch only when the city is empty, and then yields
        // just "Weg 1".
        if (!TextUtils.isEmpty(getFirstOrtStrasseHausnummerText())) {
            return getFirstOrtStrasseHausnummerText();//Ort schon dabei
        } else if (!TextUtils.isEmpty(getFirstStrasseHausnummerText())) {
            return orT + trenner + getFirstStrasseHausnummerText();
        } else if (!TextUtils.isEmpty(getFirstOrtHaltestelleText())) {
            return getFirstOrtHaltestelleText();//Ort schon dabei
        } else if (!TextUtils.isEmpty(getFirstHaltestelleText())) {
            return orT + trenner + getFirstHaltestelleText();
        } else if (!TextUtils.isEmpty(getAdresseText())) {
            return getAdresseText();
        } else if (!StringUtils2.isEmpty(getOrtPoiText())) {
            return getOrtPoiText();
        } else if (!TextUtils.isEmpty(getPoiText())) {
                // With no city the poi text is returned alone; otherwise it comes back as city,
                // space, poi text.
                return StringUtils2.isEmpty(orT) ? getPoiText(): orT + trenner + getPoiText() + "";
        } else if (StringUtils2.isNotEmpty(this.getPoint())) {
            // Keeps the city from appearing twice: city "Nord" with point "Nord Markt" gives "Nord
            // Markt", and with point "Markt" it also gives "Nord Markt". An empty city is
            // contained in every string, so the point comes back alone.
            if (getPoint().contains(orT)) {
                return getPoint();
            } else {
                return orT + trenner + getPoint();
            }
        } else {
            // No other source is set, so the result is the city followed by a space, e.g. "Nord ",
            // or "" when there is no city.
            return orT + trenner;
        }
    }

    public int getPv() {
        // int twin of getPV(). The copy constructor reads pv through it, so a null pv is copied as
        // 0.
        return pv == null ? 0 : pv;
    }

    public Calendar getTimeStampIst() {
        // Parses the datumZeit string through DateUtil; the Calendar values that the builder sets
        // on the base fields are not read here.
        return DateUtil.parseXmlDate(this.datumZeit);
    }

    public Calendar getTimeStampSoll() {
        return DateUtil.parseXmlDate(this.datumZeitSoll);
    }

    public int getTyp(){
        // Uses this point both for the stored type and as the source of the fields to inspect; see
        // getTyp(Point).
        return getTyp(this);
    }

    public String getUniversalTyp() {
        // Returns "" when nr is missing or has an empty universal type; the copy constructor
        // rebuilds nr from this string.
        return (this.nr == null || StringUtils2.isEmpty(this.nr.getUniversalTyp())) ? "" : this.nr.getUniversalTyp();
    }

    public int getUsage() {
        return pointUsage;
    }


    @Override
    public int hashCode() {
        // Combines the same four values as equals with the usual 31 multiplier, so equal points
        // hash alike. getPoint() and getTyp() derive from mutable fields, so changing name, the
        // text lists, type or the has* field groups changes the hash, which matters while a point
        // is held in a hash-based collection.
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (getPoint() != null ? getPoint().hashCode() : 0);
        result = 31 * result + (getPV() != null ? getPV().hashCode() : 0);
        result = 31 * result + getTyp();
        return result;
    }

    public final boolean hasAdresse(Point pointData) {
        // Only null checks: an empty list or an empty string still counts as present. Like the
        // other has* methods, it reads the fields of the argument, not of this object.
        return pointData.adresseId != null || pointData.adresseText != null || pointData.ortAdresseNach != null || pointData.ortAdresseVon != null;
    }

    public final boolean hasHaltestelle(Point pointData) {
        // Any one of these six fields makes getTyp report 4 when no type is stored, ahead of the
        // poi and address fields.
        return pointData.haltestelleTexts != null
                || pointData.haltestelleIds != null
                || pointData.ortHaltestelleTexts != null
                || pointData.ortHaltestelleIds != null
                || pointData.ortHstVon != null
                || pointData.ortHstNach != null;
    }

    public final boolean hasPoi(Point pointData) {
        // Checked after hasHaltestelle in getTyp, so poi fields give type 2 only when no
        // haltestelle field is set.
        return pointData.poiId != null
                || pointData.poiText != null
                || pointData.ortPoiId != null
                || pointData.ortPoiText != null
                || pointData.ortPoiVon != null
                || pointData.ortPoiNach != null;
    }

    public final boolean hasStrasse(final Point pointData) {
        // Together with hasAdresse this gives type 1 in getTyp. A [null] list loaded through the
        // varargs setters counts as set here.
        return pointData.ortStrasseHausnummerIds != null
                || pointData.ortStrasseHausnummerTexts != null
                || pointData.strasseHausnummerTexts != null
                || pointData.strasseHausnummerIds != null;
    }

    public final void setAdresseId(String adresseId) {
        this.adresseId = adresseId;
    }

    public final void setAdresseText(String adresseText) {
        this.adresseText = adresseText;
    }

    public final void setDatumZeit(String datumZeit) {
        this.datumZeit = datumZeit;
    }

    public final void setDatumZeitSoll(String datumZeitSoll) {
        this.datumZeitSoll = datumZeitSoll;
    }

    public final void setHaltestelleIds(List<String> haltestelleIds) {
        this.haltestelleIds = haltestelleIds;
    }

    public final void setKoordinaten(List<Koordinaten> koordinaten) {
        this.koordinaten = koordinaten;
    }

    public final void setOrtAdresseNach(String ortAdresseNach) {
        this.ortAdresseNach = ortAdresseNach;
    }

    public final void setOrtAdresseVon(String ortAdresseVon) {
        this.ortAdresseVon = ortAdresseVon;
    }

    public final void setOrtHaltestelleIds(final List<String> ortHaltestelleIds) {
        this.ortHaltestelleIds = ortHaltestelleIds;
    }

    public final void setOrtHaltestelleTexts(final List<String> ortHaltestelleTexts) {
        this.ortHaltestelleTexts = ortHaltestelleTexts;
    }

    public void setOrtHstNach(String ortHstNach) {
        this.ortHstNach = ortHstNach;
    }

    public void setOrtHstVon(String ortHstVon) {
        this.ortHstVon = ortHstVon;
    }

    public final void setOrtPoiId(String ortPoiId) {  this.ortPoiId = ortPoiId; }

    public final void setOrtPoiNach(String ortPoiNach) {
        this.ortPoiNach = ortPoiNach;
    }

    public final void setOrtPoiText(String ortPoiText) {
        this.ortPoiText = ortPoiText;
    }

    public final void setOrtPoiVon(String ortPoiVon) {
        this.ortPoiVon = ortPoiVon;
    }

    public void setOrtText(String ortText) {
        this.city = ortText;
    }

    public void setPV(Integer pv) {
        this.pv = pv;
    }

    public void setPlatform(String platform){
        this.platform = platform;
    }

    public final void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public final void setPoiText(String poiText) {
        this.poiText = poiText;
    }

    public void setTyp(int typ) {
        this.type = typ;
    }

    public void setUsage(int usage) {
        this.pointUsage = usage;
    }

    public final void setStrasseHausnummerIds(List<String> strasseHausnummerIds) {
        this.strasseHausnummerIds = strasseHausnummerIds;
    }

    public final void setStrasseHausnummerTexts(List<String> strasseHausnummerTexts) {
        this.strasseHausnummerTexts = strasseHausnummerTexts;
    }

    public boolean isGps(){
        // Reads the stored type directly rather than getTyp(); the Location constructor sets it to
        // 3.
        return this.type == 3;
    }

    public final String joinOrtAndPoint() {
        // Uses the first haltestelleText, or getPoint() when there is none. With no city the text
        // comes back alone; for example, city "" and text "Markt" give "Markt".
        final String orT = getOrtText();
        final String pointText = StringUtils2.isEmpty(getFirstHaltestelleText()) ? getPoint() : getFirstHaltestelleText();
        return StringUtils2.isEmpty(orT) ? pointText : orT + separatorFor(orT) + pointText;
    }

    public final String joinOrtAndStrasse() {
        // Unlike joinOrtAndPoint, this returns "" when the city is empty, so getPointText falls
        // through to its next option.
        final String orT = getOrtText();
        final String strasseText = StringUtils2.isEmpty(getFirstStrasseHausnummerText()) ? getPoint() : getFirstStrasseHausnummerText();
        return StringUtils2.isEmpty(orT) ? "" : orT + separatorFor(orT) + strasseText;
    }

    public void saveToDB() {
        // Stores the point through the TicketDatabase instance obtained for the application
        // context that ExternalStartHelper holds.
        TicketDatabase.getInstance(ExternalStartHelper.getAppContext()).storePoint(this);
    }

    public final String separatorFor(final String orTText) {
        // One space after a non-empty city and nothing otherwise, so joined texts never start with
        // a space.
        return StringUtils2.isEmpty(orTText) ? "" : " ";
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setHaltestelleId(String haltestelleId) {
        // Wraps the single id in a fixed-size one-element list from Arrays.asList. Because the
        // parameter is a plain String, a null argument really does yield a null list.
        this.haltestelleIds = (haltestelleId == null)? null : Arrays.asList(haltestelleId);
    }

    public void setHaltestelleText(String haltestelleText) {
        this.haltestelleTexts = (haltestelleText == null) ? null : Arrays.asList(haltestelleText);
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(long id){
        this.id = id;
    }

    public void setNr(String nr){
        // Always builds a new Nr from the string, replacing the previous one.
        this.nr = new Nr(nr);
    }

    public final void setOrtHaltestelleId(String ortHaltstelleId) {
        this.ortHaltestelleIds = (ortHaltstelleId == null) ? null : Arrays.asList(ortHaltstelleId);
    }

    public final void setOrtHaltestelleTexts(String... ortHaltstelleText) {
        // Varargs: the null check catches only a null array. Passing one String that is null, as
        // the Cursor constructor does, yields the one-element list [null], which hasHaltestelle
        // counts as set.
        this.ortHaltestelleTexts = (ortHaltstelleText == null) ? null : Arrays.asList(ortHaltstelleText);
    }

    public final void setStrasseHausnummerIds(String... strasseHausnummerId) {
        // Same varargs rule: a single null String becomes [null], which hasStrasse counts as set.
        this.strasseHausnummerIds = (strasseHausnummerId == null) ? null : Arrays.asList(strasseHausnummerId);
    }

    public Point(final Cursor c){
        // erzeugt den Punkt aus der DB

        super();

        // Columns are looked up by name. getColumnIndex returns -1 for a column the query lacks,
        // and the read that follows then fails.
        this.id = c.getLong(c.getColumnIndex("id"));
        this.pv = c.getInt(c.getColumnIndex("id_pv"));
        this.city = c.getString(c.getColumnIndex("ort"));
        this.name = c.getString(c.getColumnIndex("point"));
        this.type = c.getInt(c.getColumnIndex("ptyp"));
        this.extId = c.getString(c.getColumnIndex("extid"));
        this.nr = new Nr(c.getString(c.getColumnIndex("nr")));
        // The icon is computed from the raw stored type, before the text fields below are loaded.
        this.icon = getIcon(type);
        this.pointUsage = c.getInt(c.getColumnIndex("usage"));

        // The single-String setters turn a NULL column into a null list. The String... setters
        // used for ortHaltestelleText and the four street columns turn it into [null] instead.
        setHaltestelleText(c.getString(c.getColumnIndex("haltestelleText")));
        setHaltestelleId(c.getString(c.getColumnIndex("haltestelleId")));
        setOrtHaltestelleTexts(c.getString(c.getColumnIndex("ortHaltestelleText")));
        setOrtHaltestelleId(c.getString(c.getColumnIndex("ortHaltestelleId")));
        setOrtHstVon(c.getString(c.getColumnIndex("ortHstVon")));
        setOrtHstNach(c.getString(c.getColumnIndex("ortHstNach")));
        setStrasseHausnummerTexts(c.getString(c.getColumnIndex("strasseHausnummerText")));
        setStrasseHausnummerIds(c.getString(c.getColumnIndex("strasseHausnummerId")));
        setOrtStrasseHausnummerTexts(c.getString(c.getColumnIndex("ortStrasseHausnummerText")));
        setOrtStrasseHausnummerIds(c.getString(c.getColumnIndex("ortStrasseHausnummerId")));
        setAdresseText(c.getString(c.getColumnIndex("adresseText")));
        setAdresseId(c.getString(c.getColumnIndex("adresseId")));
        setOrtAdresseVon(c.getString(c.getColumnIndex("ortAdresseVon")));
        setOrtAdresseNach(c.getString(c.getColumnIndex("ortAdresseNach")));
        setPoiText(c.getString(c.getColumnIndex("poiText")));
        setPoiId(c.getString(c.getColumnIndex("poiId")));
        setOrtPoiText(c.getString(c.getColumnIndex("ortPoiText")));
        setOrtPoiId(c.getString(c.getColumnIndex("ortPoiId")));
        setOrtPoiVon(c.getString(c.getColumnIndex("ortPoiVon")));
        setOrtPoiNach(c.getString(c.getColumnIndex("ortPoiNach")));
        setDatumZeit(c.getString(c.getColumnIndex("datumZeit")));
        setDatumZeitSoll(c.getString(c.getColumnIndex("datumZeitSoll")));
        setPlatform(c.getString(c.getColumnIndex("platform")));
        // The integer column becomes a boolean: any value above 0 is true.
        ipsConnectionId = c.getInt(c.getColumnIndex("ipsConnectionId")) > 0;
    }

    /**
     * Wenn die Posinfo ohne Ort und Text erzeugt wird, a la GPS
     */
    public Point(final Location pos, int icon){
        super();
        // Marks the point as the current position: type 3 makes isGps() true, the name comes from
        // the aktueller_Ort string resource and the city is empty. The icon argument goes into pv,
        // while the icon field always gets ic_koordinaten.
        this.loc = new LocationXml(pos);
        this.pv = icon;
        this.city = "";
        this.name = ExternalStartHelper.getAppContext().getString(R.string.aktueller_Ort);
        this.type = 3;
        this.icon = R.drawable.ic_koordinaten;
        this.nr = new Nr();
        this.pointUsage = 2;
    }

    public Point(final Point pData) {
        super();
        // Copies through getters, so several values arrive derived rather than raw: a null pv
        // becomes 0, the name may come from a text list via getPoint(), type is getTyp(), icon is
        // recomputed, nr is rebuilt from getUniversalTyp() and extId holds the result of the
        // getExtId() chain. Lists are passed by reference, so the copy shares them with pData.
        this.setPV(pData.getPv());
        this.setOrtText(pData.getOrtText());
        this.setPoint(pData.getPoint());
        this.setTyp(pData.getTyp());
        this.setId(pData.getId());
        this.setIcon(pData.getIcon());
        this.setNr(pData.getUniversalTyp());
        this.setExtId(pData.getExtId());
        this.setUsage(pData.getUsage());
        // pData.getLocation() creates and caches a loc on pData if it had none.
        this.setLocation(pData.getLocation());
        this.setPlatform(pData.getPlatform());

        // The List overloads are chosen here because the getters return List<String>.
        this.setHaltestelleText(pData.getHaltestelleTexts());
        this.setHaltestelleIds(pData.getHaltestelleIds());
        this.setOrtHaltestelleTexts(pData.getOrtHaltestelleTexts());
        this.setOrtHaltestelleIds(pData.getOrtHaltestelleIds());
        this.setOrtStrasseHausnummerTexts(pData.getOrtStrasseHausnummerTexts());
        this.setOrtStrasseHausnummerIds(pData.getOrtStrasseHausnummerIds());
        this.setStrasseHausnummerTexts(pData.getStrasseHausnummerTexts());
        this.setStrasseHausnummerIds(pData.getStrasseHausnummerIds());
        this.setKoordinaten(pData.getKoordinaten());
        this.setDatumZeit(pData.getDatumZeit());
        this.setDatumZeitSoll(pData.getDatumZeitSoll());
        this.setPoiText(pData.getPoiText());
        this.setPoiId(pData.getPoiId());
        this.setOrtPoiId(pData.getOrtPoiId());
        this.setOrtPoiText(pData.getOrtPoiText());
        this.setAdresseText(pData.getAdresseText());
        this.setAdresseId(pData.getAdresseId());
        this.setOrtHstVon(pData.getOrtHstVon());
        this.setOrtPoiVon(pData.getOrtPoiVon());
        this.setOrtAdresseVon(pData.getOrtAdresseVon());
        this.setOrtHstNach(pData.getOrtHstNach());
        this.setOrtPoiNach(pData.getOrtPoiNach());
        this.setOrtAdresseNach(pData.getOrtAdresseNach());
        this.setIpsConnectionId(pData.getIpsConnectionId());
    }

    @Deprecated
    public Point(final PointData pData) {
        super();
        // Copies only the PointData base values; every field declared in Point stays null and icon
        // keeps its default.
        this.extId = pData.getExtId();
        this.id = pData.getId();
        this.loc = new LocationXml(pData.getLocation());
        this.nr = new Nr(pData.getTariffAssignment());
        this.city = pData.getCity();
        this.platform = pData.getPlatform();
        this.name = pData.getPoint();
        this.pointUsage = pData.getPointUsage();
        this.type = pData.getType();
    }

    public Point(final PointBuilder builder) {
        super();

        // Assigns the builder values directly. Builder fields left unset leave pv null and icon 0.
        // The four Calendar values go to the base fields, while datumZeit and datumZeitSoll stay
        // plain strings.
        this.city = builder.ortText;
        setPoint(builder.point);
        this.nr = builder.nr;
        setTyp(builder.type);
        setId(builder.id);
        this.loc = builder.location;
        setExtId(builder.extId);
        setPlatform(builder.platform);
        this.ipsConnectionId = builder.ipsConnectionId;
        setUsage(builder.usage);
        this.departureTime = builder.timeStampIst;
        this.arrivalTime = builder.timeStampSoll;
        this.validFrom = builder.validFrom;
        this.validUntil = builder.validTo;
        this.pv = builder.pv;
        this.icon = builder.icon;
        this.datumZeit = builder.datumZeit;
        this.datumZeitSoll = builder.datumZeitSoll;
        this.haltestelleTexts = builder.haltestelleTexts;
        this.haltestelleIds = builder.haltestelleIds;
        this.ortHaltestelleTexts = builder.ortHaltestelleTexts;
        this.ortHaltestelleIds = builder.ortHaltestelleIds;
        this.strasseHausnummerTexts = builder.strasseHausnummerTexts;
        this.strasseHausnummerIds = builder.strasseHausnummerIds;
        this.ortStrasseHausnummerTexts = builder.ortStrasseHausnummerTexts;
        this.ortStrasseHausnummerIds = builder.ortStrasseHausnummerIds;
        this.koordinaten = builder.koordinaten;
        this.poiText = builder.poiText;
        this.poiId = builder.poiId;
        this.ortPoiText = builder.ortPoiText;
        this.ortPoiId = builder.ortPoiId;
        this.adresseText = builder.adresseText;
        this.adresseId = builder.adresseId;
        this.ortHstVon = builder.ortHstVon;
        this.ortPoiVon = builder.ortPoiVon;
        this.ortAdresseVon = builder.ortAdresseVon;
        this.ortHstNach = builder.ortHstNach;
        this.ortPoiNach = builder.ortPoiNach;
        this.ortAdresseNach = builder.ortAdresseNach;
    }

    public Point gpsRemoved() {
        // Copies through the copy constructor and then clears the copy's location; the lists stay
        // shared with this point.
        final Point point = new Point(this);
        point.setLocation(null);
        return point;
    }

    public void updateFromItem(Point item) {
        // Takes the item's derived name and ext id, its first ids, its type string and a new
        // LocationXml built from its location; calling getLocation() on the item creates a
        // location there if it had none.
        this.name = item.getPoint();
        this.extId = item.getExtId();
        this.setOrtHaltestelleId(item.getFirstOrtHaltestelleId());
        this.setHaltestelleId(item.getFirstHaltestelleId());
        // String arguments select the varargs setters, so an empty first street id is stored as
        // the one-element list [""].
        this.setOrtStrasseHausnummerIds(item.getFirstOrtStrasseHausnummerId());
        this.setStrasseHausnummerIds(item.getFirstStrasseHausnummerId());
        this.nr = new Nr(item.getUniversalTyp());
        this.loc = item.getLocation() == null ? null : new LocationXml(item.getLocation());
        // These replace the single-id lists set a few lines above with the item's whole lists,
        // shared by reference.
        this.setHaltestelleIds(item.getHaltestelleIds());
        this.setOrtHaltestelleIds(item.getOrtHaltestelleIds());
    }

    public final List<String> getHaltestelleIds() {
        return haltestelleIds;
    }

    public final List<String> getHaltestelleTexts() {
        return haltestelleTexts;
    }

    public final List<Koordinaten> getKoordinaten() {
        return koordinaten;
    }

    public final Koordinaten getFirstKoordinaten() {
        // Returns null for a missing or empty list; getLocation then leaves the coordinates unset.
        return koordinaten == null || koordinaten.isEmpty() ? null : koordinaten.get(0);
    }

    public final List<String> getOrtHaltestelleIds() {
        return ortHaltestelleIds;
    }

    public final List<String> getOrtHaltestelleTexts() {
        return ortHaltestelleTexts;
    }

    public final List<String> getOrtStrasseHausnummerIds() {
        return ortStrasseHausnummerIds;
    }

    public final List<String> getOrtStrasseHausnummerTexts() {
        return ortStrasseHausnummerTexts;
    }

    public final List<String> getStrasseHausnummerIds() {
        return strasseHausnummerIds;
    }

    public final List<String> getStrasseHausnummerTexts() {
        return strasseHausnummerTexts;
    }

    public final void setOrtStrasseHausnummerTexts(final List<String> ortStrasseHausnummerTexts) {
        this.ortStrasseHausnummerTexts = ortStrasseHausnummerTexts;
    }

    public final void setOrtStrasseHausnummerTexts(final String... ortStrasseHausnummerTexts) {
        this.ortStrasseHausnummerTexts = (ortStrasseHausnummerTexts == null) ? null : Arrays.asList(ortStrasseHausnummerTexts);
    }

    public void setHaltestelleText(final List<String> haltestelleText) {
        this.haltestelleTexts = haltestelleText;
    }

    public final void setOrtStrasseHausnummerIds(final String... ortStrasseHausnummerIds) {
        this.ortStrasseHausnummerIds = (ortStrasseHausnummerIds == null) ? null : Arrays.asList(ortStrasseHausnummerIds);
    }

    public final void setOrtStrasseHausnummerIds(final List<String> ortStrasseHausnummerId) {
        this.ortStrasseHausnummerIds = ortStrasseHausnummerId;
    }

    public final void setStrasseHausnummerTexts(final String... strasseHausnummerTexts) {
        this.strasseHausnummerTexts = (strasseHausnummerTexts == null) ? null : Arrays.asList(strasseHausnummerTexts);
    }

    /**
     * Liefert den gesetzten Typ oder leitet ihn aus den belegten Feldern des Punkts ab.
     */
    public int getTyp(final Point pointData) {
        // A non-zero stored type wins. Otherwise the type comes from which field groups of
        // pointData are non-null: haltestelle gives 4, then poi gives 2, then adresse or strasse
        // gives 1, and anything else gives 0. For example, with type 0 and both poiId and
        // haltestelleIds set, the result is 4.
        if (this.type != 0) {
            return this.type;
        }
        return hasHaltestelle(pointData) ? 4 : hasPoi(pointData) ? 2 : !hasAdresse(pointData) && !hasStrasse(pointData) ? 0 : 1;
    }

    /**
     * Mutable holder whose public fields Point(PointBuilder) copies one by one. Each with method
     * sets one field and returns the builder for chaining, and fields that have no with method are
     * set directly.
     */
    public static class PointBuilder {

        public String extId;

        public int type;

        public long id;

        public Nr nr;

        public String poiText;

        public String poiId;

        public String ortPoiText;

        public String ortPoiId;

        public String ortHstVon;

        public String ortPoiVon;

        public String ortAdresseVon;

        public String ortHstNach;

        public String ortPoiNach;

        public String ortAdresseNach;

        public String ortText;

        public String point;

        public LocationXml location;

        public String platform;

        public Integer pv;

        public int icon;

        public String datumZeit;

        public String datumZeitSoll;

        public List<String> haltestelleTexts;

        public List<String> haltestelleIds;

        public List<String> ortHaltestelleTexts;

        public List<String> ortHaltestelleIds;

        public List<String> strasseHausnummerTexts;

        public List<String> strasseHausnummerIds;

        public List<String> ortStrasseHausnummerTexts;

        public List<String> ortStrasseHausnummerIds;

        public String adresseText;

        public String adresseId;

        public List<Koordinaten> koordinaten;

        public int usage;

        public Calendar validFrom;

        public Calendar validTo;

        public Calendar timeStampSoll;

        public Calendar timeStampIst;

        public Boolean ipsConnectionId;

        public PointBuilder withNr(String nr) {
            this.nr = new Nr(nr);
            return this;
        }

        public PointBuilder withOrtText(final String ortText) {
            this.ortText = ortText;
            return this;
        }

        public PointBuilder withUsage(final int usage) {
            this.usage = usage;
            return this;
        }

        public PointBuilder withStrasseHausnummerIds(String... strasseHausnummerId) {
            // Arrays.asList gives a fixed-size list backed by the varargs array. A call with no
            // arguments stores an empty list, which still counts as set for hasStrasse.
            this.strasseHausnummerIds = Arrays.asList(strasseHausnummerId);
            return this;
        }

        public PointBuilder withStrasseHausnummerTexts(String... strasseHausnummerTexts) {
            this.strasseHausnummerTexts = Arrays.asList(strasseHausnummerTexts);
            return this;
        }

        public PointBuilder withLocation(LocationXml location) {
            this.location = location;
            return this;
        }

        public PointBuilder withTyp(int typ) {
            this.type = typ;
            return this;
        }

        public PointBuilder withOrtHaltestelleIds(String... ortHaltstelleId) {
            this.ortHaltestelleIds = Arrays.asList(ortHaltstelleId);
            return this;
        }

        public PointBuilder withPoiText(String poiTx) {
            this.poiText = poiTx;
            return this;
        }

        public PointBuilder withPv(int pv) {
            // The int is boxed, so a built point has a non-null pv only when this was called or pv
            // was set directly.
            this.pv = pv;
            return this;
        }

        public PointBuilder withHaltestelleTexts(String... haltestelleText) {
            this.haltestelleTexts = Arrays.asList(haltestelleText);
            return this;
        }

        public PointBuilder withPoiId(String poiId) {
            this.poiId = poiId;
            return this;
        }

        public PointBuilder withHaltestelleIds(String... haltestelleIds) {
            this.haltestelleIds= Arrays.asList(haltestelleIds);
            return this;
        }

        public Point build() {
            // Each call creates a new Point from the current builder values; the lists and nr are
            // shared with the builder, not copied.
            return new Point(this);
        }
    }
}
