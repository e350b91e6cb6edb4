/*
 * Represents a walk or transfer section of a kernel connection. It copies the section's attributes
 * and its two end stops from the native section in the constructor and deletes the native stop
 * wrappers afterwards. Navigation, GIS, altitude and traffic members return fixed empty values.
 * Both icon tags carry no data: getIconTag returns getName, which is null, and the short tag is
 * empty.
 */
package de.talnolor.data.kernel;

import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.Stop;
import de.talnolor.data.TrafficInformation;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyProperty;
import de.talnolor.jni.HLibBasicStop;
import de.talnolor.jni.HLibConSection;
import de.talnolor.jni.HLibJourneyAttribute;
import de.talnolor.net.DataLoaderTaskFactory;
import de.talnolor.utils.StyleUtils;

import java.util.Vector;

public class KernelIVConSection extends KernelConSection implements IVConSection {

    private TalnolorDataTypes.IVGisType gisType;
    private KernelStop arrivalStop;
    private KernelStop departureStop;

    KernelIVConSection(HLibConSection section) {
        super(section);
        // Attributes are read before the type check below, so a section of another type still has
        // its attributes loaded before the IllegalArgumentException is thrown.
        loadAttributes(section);
        // section type 0 is a walk, 1 a transfer
        if (section.getType() == 0) {
            gisType = TalnolorDataTypes.IVGisType.WALK;
        } else if (section.getType() == 1) {
            gisType = TalnolorDataTypes.IVGisType.TRANSFER;
        } else {
            throw new IllegalArgumentException("no IV section");
        }
        HLibBasicStop dep = section.getDeparture();
        departureStop = new KernelStop(dep);
        dep.delete();
        HLibBasicStop arr = section.getArrival();
        arrivalStop = new KernelStop(arr);
        arr.delete();
    }

    private void loadAttributes(HLibConSection section) {
        // Reads only the type-0 attribute list and keeps every attribute with the superclass's
        // restriction; unlike journey sections, nothing here is split off as a station message.
        for (int i = 0; i < section.getNumberOfJourneyAttributes(0); i++) {
            HLibJourneyAttribute ja = section.getJourneyAttribute(0, i);
            attributes.add(new GenericJourneyProperty(toAttribute(ja), makeAttributeRestriction(ja)));
            ja.delete();
        }
    }

    public Stop getDepartureStop() {
        return departureStop;
    }

    public Stop getArrivalStop() {
        return arrivalStop;
    }

    @Override
    public TalnolorDataTypes.IVGisType getType() {
        return gisType;
    }

    @Override
    public String getIconTag() {
        // Returns getName(), which is always null in this class.
        return getName();
    }

    @Override
    TalnolorDataTypes.LineStyle getLineStyle() {
        return StyleUtils.getIvLineStyle(this);
    }

    public boolean hasNavigation() {
        return false;
    }

    public boolean hasGisData() {
        return false;
    }

    public void loadNavigation(DataLoaderTaskFactory loader, LoadDataCallback cb) {
    }

    public void setNavigation(Vector<NavigationElement> nav) {

    }

    public Vector<NavigationElement> getNavigation() {
        return null;
    }

    @Nullable
    public String getGisContextKey() {
        return null;
    }

    @Nullable
    public String getName() {
        return null;
    }

    public int getPositiveAltitude() {
        return -1;
    }

    public int getNegativeAltitude() {
        return -1;
    }

    public int getMinAltitude() {
        return -1;
    }

    public int getMaxAltitude() {
        return -1;
    }

    public String getGisRoutingProfile() {
        return null;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isIndoor() {
        return false;
    }

    public int getChangeDuration() {
        return 0;
    }

    public boolean isPreferredRoute() {
        return false;
    }

    @Override
    public String getShortIconTag() {
        return "";
    }

    @Override
    public TrafficInformation getTrafficInformation() {
        return null;
    }
}
