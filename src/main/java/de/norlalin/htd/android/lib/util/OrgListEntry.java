package de.norlalin.htd.android.lib.util;

import android.location.Location;

import de.norlalin.htd.android.lib.client.dao.Region;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import unnamed.ProductKvp;
import unnamed.RegionItem;
import unnamed.StringUtils2;

/**
 * strict = false makes the XML parser ignore attributes and elements not mapped here.
 */
@Root(name ="organisation", strict = false)
public class OrgListEntry<T> extends Region implements Comparable<T> {

    private static final long serialVersionUID = 1L;

    @Attribute(name ="urlregister", required = false)
    public String registerUrl = "";

    @Attribute(name="listsToShowIn", required = false)
    public String listToShowIn = "";

    @Attribute(name="is_external", required = false)
    public boolean external = false;

    @Attribute(name="assortmentDescr", required = false)
    public String assortmentDescr = "";

    /**
     * These fields have no XML annotation. They are filled only by the KVP constructor or the
     * setters.
     */
    public String version = "0";

    public String data = "";

    public String busStop = "";

    public static final class Placeholder
    {
    }

    /** Org id of the entry that is sorted first, -1 for none */
    public int activeKvp = -1;

    /**
     * Creates an entry from the given KVP.
     *
     * @param kvp
     */
    public OrgListEntry(ProductKvp kvp) {
        super();

        this.name = kvp.getName();
        this.registerUrl = kvp.getRegUrl();
        this.orgId = kvp.getKvpId();
        this.version = kvp.getVersion();
        this.data = kvp.getXmlData();
        this.listToShowIn = kvp.getLists();
        this.assortmentDescr = kvp.getAssortmentDescription();
        // Only the exact, case-sensitive string "true" marks the entry external. A null or any
        // other value gives false.
        this.external = (kvp.getIsExternal() != null && java.lang.Boolean.TRUE.toString().equals(kvp.getIsExternal()));
    }

    public OrgListEntry() {
    }

    public Region getRegion() {
        return this;
    }

    /**
     * The entry whose orgId equals this entry's activeKvp sorts first. The rest sort by name,
     * ignoring case. Objects that are neither OrgListEntry nor RegionItem are compared against an
     * empty name. this.name must not be null.
     */
    @Override
    public int compareTo(final T argl) {
        String vGroupName = "";
        if(this.orgId == activeKvp) {
            return -1;
        }
        if(argl instanceof OrgListEntry) {
            final OrgListEntry oEntry = (OrgListEntry) argl;
            vGroupName = oEntry.getName();
            if(oEntry.getOrgId() == activeKvp) {
                return 1;
            }
        } else if(argl instanceof RegionItem) {
            final RegionItem rI = (RegionItem) argl;
            vGroupName = rI.getName();
        }

        return this.name.compareToIgnoreCase(vGroupName);
    }

    @Override
    public Collection<String> getGroup() {
        // Group is derived lazily from the '#'-separated list names
        final String lists = getListToShowIn();
        // The group is built only once. Later changes to listToShowIn do not rebuild it. For
        // example, "A#B" gives the fixed-size list [A, B].
        if (this.group == null && !StringUtils2.isEmpty(lists)) {
            this.group = Arrays.asList(lists.split("#"));
        }
        return super.getGroup();
    }

    /**
     * @return Register URL
     */
    public String getRegURL() {
        return this.registerUrl;
    }

    /**
     * @return boolean is External KVP
     */
    public boolean isExternal()
    {
        return this.external;
    }

    /**
     * @return Is External KVP as String value
     */
    public String isExternalStr()
    {
        return Boolean.toString(this.external);
    }

    /**
     * @return List, where this organisation shall be shown
     */
    public String getListToShowIn() {
        // Null is normalized to "", so callers and getGroup never see null.
        if (this.listToShowIn == null) {
            this.listToShowIn = "";
        }
        return this.listToShowIn;
    }

    /**
     * @return Vector of Lists this organisation shall be shown in
     */
    public Vector<String> getListToShowInVector() {
        // Reads the field directly, so the null normalization of getListToShowIn does not apply
        // here.
        return StringUtils2.split(this.listToShowIn, "#");
    }

    /**
     * @return AssortmentDescription
     */
    public String getAssortmentDescr()
    {
        return this.assortmentDescr;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * <br>
     *
     * @return the data
     */
    public String getData()
    {
        return this.data;
    }

    /**
     * <br>
     *
     * @return the busStop
     */
    public String getBusStop()
    {
        return this.busStop;
    }

    /**
     * <br>
     *
     * @return if data for organisation is saved on device
     */
    public boolean isDataOfflineAvailable()
    {
        // Any non-empty data string counts as offline data.
        return StringUtils2.isNotEmpty(this.getData());
    }

    /**
     * <br>
     *
     * @param aListToShowIn
     *            the listToShowIn to set
     */
    public void setListToShowIn(final String aListToShowIn) {
        this.listToShowIn = aListToShowIn;
    }

    /**
     * <br>
     *
     * @param aActiveKvp
     *            the activeKvp to set
     */
    public void setActiveKVP(final int aActiveKvp)
    {
        this.activeKvp = aActiveKvp;
    }

    /**
     * <br>
     *
     * @param b
     *            the busStop to set
     */
    public void setBusStop(final String b)
    {
        this.busStop = b;
    }

    public void setIsActive(final boolean active) {
        this.active = active;
    }

    @Deprecated
    public void setOrgId(final int value) {
        orgId = value;
    }

    @Deprecated
    public void setName(final String value) {
        name = value;
    }

    @Deprecated
    public void setGeofence(final Collection<Location> geofence) {
        this.geofence = geofence;
    }

    @Deprecated
    public void setGroup(final Collection<String> group) {
        this.group = group;
    }

    @Deprecated
    public void setIcon(final String icon) {
        this.icon = icon;
    }
}
