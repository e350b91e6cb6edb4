/*
 * Wraps one connection from the native routing library as a Connection, copying its id, end stops,
 * date, duration, transfers, hint and service days in the constructor. It also turns each native
 * section into a journey or individual-transport section. Native wrappers are released with
 * delete() once their data is copied, so afterwards the object holds only Java values. Counting
 * important attributes and both checksums happen on first request and are then cached. Equality
 * and hashing are based on the normal checksum, and most other Connection members return fixed
 * values.
 */
package de.talnolor.data.kernel;

import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Attribute;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.SotState;
import de.talnolor.data.Stop;
import de.talnolor.data.TariffData;
import de.talnolor.jni.HLibConSection;
import de.talnolor.jni.HLibConnection;
import de.talnolor.jni.HLibDate;

import java.util.ArrayList;
import java.util.List;

public class KernelConnection implements Connection {
    private final int id;
    private final KernelStop departureStop;
    private final KernelStop arrivalStop;
    private final MyCalendar departureDate;
    private final int duration;
    private final int transferCount;
    private final int hint;
    private final OperationDays operationDays;
    private List<KernelConSection> sections;
    /**
     * -1 marks that attributes have not been counted yet; countImportantAttributes replaces it
     * with a count of zero or more on first use.
     */
    private int importantAttributeCount = -1;
    /**
     * Cached results of DataUtils.getConnectionChecksum; null means not yet computed, so a null
     * result from DataUtils leads to recomputation on every call.
     */
    private String checksum = null;
    private String checksumAnyDay = null;

    protected KernelConnection(HLibConnection connection) {
        this.id = connection.getId();
        // The connection's departure is the departure of section 0 and its arrival the arrival of
        // the last section, so the native connection must hold at least one section.
        departureStop = new KernelStop(connection.getConSection(0).getDeparture());
        arrivalStop = new KernelStop(connection.getConSection(connection.getNrOfConSections() - 1).getArrival());
        HLibDate date = connection.getDate();
        // HDateToCal yields null for an invalid date; the native date is deleted only after
        // conversion.
        this.departureDate = KernelHelper.HDateToCal(date);
        date.delete();
        // Duration is kept in the time-int format of KernelHelper, e.g. 1 h 25 min becomes 125, or
        // -1 if the native time is invalid.
        this.duration = KernelHelper.HTimeToTimeInt(connection.getDuration());
        this.transferCount = (int) connection.getTransfers();
        this.hint = connection.getHint();
        this.operationDays = new KernelOperationDays(connection.getConServiceDays(), null);
        loadSections(connection);
    }

    /**
     * Builds the section list in native order, deleting each native section wrapper after its Java
     * section has copied it. KernelIVConSection throws IllegalArgumentException for any type other
     * than 0 or 1, so a section of an unknown type aborts the whole KernelConnection constructor.
     */
    private void loadSections(HLibConnection connection) {
        sections = new ArrayList<>();
        for (int i = 0; i < connection.getNrOfConSections(); i++) {
            HLibConSection conSection = connection.getConSection(i);
            // section type 2 is a journey, everything else is an individual transport section
            KernelConSection section = (conSection.getType() == 2 ? new KernelJourneyConSection(conSection) : new KernelIVConSection(conSection));
            sections.add(section);
            conSection.delete();
        }
    }

    public Stop getDepartureStop() {
        return departureStop;
    }

    public Stop getArrivalStop() {
        return arrivalStop;
    }

    public MyCalendar getDepartureDate() {
        return departureDate;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int getTransferCount() {
        return transferCount;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public ConSection getSection(int i) {
        return sections.get(i);
    }

    public OperationDays getOperationDays() {
        return operationDays;
    }

    /**
     * For a native id of 42 the result is "K42".
     */
    public String getId() {
        return "K" + id; //Adding "K" marks kernel connections' ids
    }

    public TalnolorDataTypes.ConnectionGisType getGisType() {
        return TalnolorDataTypes.ConnectionGisType.WITHWALK;
    }

    public boolean isImportantAttributeAvailable() {
        countImportantAttributes();
        return importantAttributeCount > 0;
    }

    /**
     * Counts attributes of every section whose priority is at or below
     * IMPORTANT_ATTRIBUTE_THRESHOLD (default 2); with threshold 2, priorities 0, 1 and 2 count and
     * 3 does not. The early return means the count is fixed after the first call.
     */
    private void countImportantAttributes() {
        if (importantAttributeCount >= 0) {
            return;
        }
        importantAttributeCount = 0;
        for (int i = 0; i < sections.size(); i++) {
            JourneyPropertyList<Attribute> attributes = sections.get(i).getAttributes();
            for (int ii = 0; ii < attributes.size(); ii++) {
                Attribute attribute = attributes.get(ii).getItem();
                if (attribute.getPriority() <= MainConfig.getInstance().getInt("IMPORTANT_ATTRIBUTE_THRESHOLD", 2)) {
                    importantAttributeCount++;
                }
            }
        }
    }

    public TalnolorDataTypes.ProblemState getProblemState() {
        return TalnolorDataTypes.ProblemState.NOINFO;
    }

    public TalnolorDataTypes.Alternatives getAlternativeState() {
        return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
    }

    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return TalnolorDataTypes.ChangeRating.NO_INFO;
    }

    public TalnolorDataTypes.SubscriptionState isSubscribable() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    public int getHint() {
        return hint;
    }

    public TalnolorDataTypes.ReservationState getReservationState() {
        return TalnolorDataTypes.ReservationState.UNKNOWN;
    }

    /**
     * Computed on first call and reused; equals and hashCode both go through this value.
     */
    public String getChecksum() {
        if (checksum != null) {
            return checksum;
        }
        checksum = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
        return checksum;
    }

    /**
     * Same caching as getChecksum but with the ANYDAY checksum type, kept in its own field.
     */
    public String getChecksumAnyDay() {
        if (checksumAnyDay != null) {
            return checksumAnyDay;
        }
        checksumAnyDay = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
        return checksumAnyDay;
    }

    public TalnolorDataTypes.ConnectionErrorType getError() {
        return TalnolorDataTypes.ConnectionErrorType.OK;
    }

    /**
     * Two connections are equal when their normal checksums match, which can hold for a Connection
     * of another class; if this connection's checksum is null, comparison falls back to identity.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Connection)) {
            return false;
        }
        if (getChecksum() != null) {
            return this.getChecksum().equals(((Connection) other).getChecksum());
        }
        return super.equals(other);
    }

    /**
     * Hashes the same checksum that equals compares, so equal connections share a hash code.
     */
    @Override
    public int hashCode() {
        String sum = getChecksum();
        return sum != null ? sum.hashCode() : super.hashCode();
    }

    /**
     * Kernel connections carry no distance, messages, tariff or booking data: these members return
     * 0, -1, null or false, and setTariff ignores its argument.
     */
    @Override
    public int getDistance() {
        return 0;
    }

    @Override
    public double getEcoValue() {
        return -1;
    }

    @Override
    public Message getMessage(int index) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public int getRtBadElementIndex() {
        return -1;
    }

    @Override
    public boolean isSearchOnTripAllowed() {
        return false;
    }

    @Override
    public int getUseableTime() {
        return -1;
    }

    @Override
    public SotState getSotState() {
        return null;
    }

    @Override
    public TariffData getTariff() {
        return null;
    }

    @Override
    public boolean isTariffDataUpdated() {
        return false;
    }

    @Override
    public boolean isPreferredRoute() {
        return false;
    }

    @Override
    public String getReconstructionKey() {
        return null;
    }

    @Override
    public void setTariff(@Nullable TariffData tarifData) {

    }

    @Override
    public boolean isBookingAllowed() {
        return false;
    }
}
