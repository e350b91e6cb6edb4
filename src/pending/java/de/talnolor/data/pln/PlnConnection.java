/*
 * Wraps one connection record of a TalnolorPlan and reads its fields from the plan's binary buffer
 * by offset, using convert16 and convert32. The constructor first resolves this connection's
 * real-time block offset. It then loads the connection's HIM messages and builds one section
 * object per element, handing each the same rtOffset so that sections and stops read the same
 * real-time data. The real-time getters all read from rtOffset and return fixed defaults when the
 * plan has no realtime or the offset is 0. setDay pins the operating day for the connection and
 * its journey sections, and the lazily cached checksums decide equals and hashCode.
 */
package de.talnolor.data.pln;

import androidx.annotation.Nullable;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.SotState;
import de.talnolor.data.Stop;
import de.talnolor.data.TariffData;
import de.talnolor.data.generic.GenericOperationDays;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PlnConnection implements Connection {

    /**
     * Position of this connection in the plan; every offset below is derived from it, such as the
     * 12-byte record at 74 + 12 * index and the 2-byte entry at idBase + 2 * index.
     */
    private int connectionIndex;

    /**
     * Absolute offset of this connection's real-time block, or 0 when there is none; every
     * real-time getter checks for 0 before reading.
     */
    private int rtOffset;

    private TalnolorPlan plan;

    private Vector<ConSection> sections;

    /**
     * -1 means no day is pinned, so getDepartureDate searches for the first active day instead.
     */
    private int day = -1;

    /**
     * Lazily filled caches; a null result from DataUtils is not cached, so it is computed again on
     * the next call.
     */
    private String checksum = null;
    private String checksumAnyDay = null;

    private List<Message> messages;

    public PlnConnection(TalnolorPlan p, int index) {
        plan = p;
        connectionIndex = index;

        // The plan's real-time area starts with a base part followed by one 16-bit entry per
        // connection; for index 3 the entry is read at base + baseSize + 6, and a nonzero value is
        // added to the base to give this connection's block.
        rtOffset = plan.getRTDataOffset();
        if (rtOffset > 0) {
            int indexedOffset = plan.convert16(rtOffset + plan.getRTBaseSize() + 2 * connectionIndex);
            // 0 means "skip" convention
            if (indexedOffset != 0)
                rtOffset += indexedOffset;
            else
                rtOffset = 0;
        }

        // -1 is passed in place of a section index, as in the other connection-level lookups in
        // this file.
        messages = PlnUtils.getHimMessages(plan, connectionIndex, -1);

        // add and fill sections vector; element type 2 is a journey, everything else individual transport
        sections = new Vector<>();
        // rtOffset must be resolved before this loop because every section keeps its own copy; the
        // section count is read from the connection record on each check.
        for (int i = 0; i < getSectionCount(); i++) {
            // Field 8 of element i holds the element type.
            int type = plan.getElementInt(connectionIndex, i, 8);
            if (type == 2)
                sections.add(new PlnJourneyConSection(plan, connectionIndex, i, rtOffset));
            else
                sections.add(new PlnIVConSection(plan, connectionIndex, i, rtOffset));
        }
    }

    public Stop getDepartureStop() {
        // Both stop factories receive rtOffset so departure and arrival can apply the same
        // real-time block as the sections.
        return PlnStop.createDepartureStop(plan, connectionIndex, 0, rtOffset);
    }

    public Stop getArrivalStop() {
        // The arrival stop comes from the last element, index count - 1.
        return PlnStop.createArrivalStop(plan, connectionIndex, getSectionCount() - 1, rtOffset);
    }

    public MyCalendar getDepartureDate() {
        // Without a pinned day, scan the plan's validity days; for start 100 and end 106, len is
        // 7, and if the first active day is i = 2 the result is int date 102. Null means the
        // connection runs on none of them.
        if (day == -1) {
            int start = plan.getVTagStart();
            int len = plan.getVTagEnd() - start + 1;
            int i;
            for (i = 0; i < len; i++) {
                if (plan.activeVTag(connectionIndex, i))
                    break;
            }
            if (i >= len)
                return null;
            return MyCalendar.convIntDateToMyCalendar(start + i);
        } else
            return MyCalendar.convIntDateToMyCalendar(day);
    }

    public TariffData getTariff() {
        // The tariff field is returned when non-null; otherwise a new PlnTariff is built on each
        // call from the plan's tariff offset, where 0 means the plan has no tariff data.
        if (tariff != null) {
            return tariff;
        }

        int trfOffs = plan.getTrfDataOffs();
        if (trfOffs == 0)
            return null;
        else
            return new PlnTariff(plan, trfOffs, connectionIndex);
    }

    @Override
    public void setTariff(@Nullable TariffData tariffData) {
    }

    @Override
    public boolean isTariffDataUpdated() {
        return false;
    }

    private TariffData tariff;

    @Override
    public boolean isBookingAllowed() {

        // Booking is refused only when the connection-level named value isPriceAvailable equals
        // "no"; a missing table or key allows it.
        Hashtable model = plan.getElementNamedValues(connectionIndex, -1);
        Object isPriceAvailable = model == null ? null : model.get("isPriceAvailable");
        return isPriceAvailable == null || !"no".equals(isPriceAvailable);

    }

    public int getDuration() {
        // connection records: 12 bytes each, starting at offset 74
        return plan.convert16(connectionIndex * 12 + 74 + 10);
    }

    public int getTransferCount() {
        // connection records: 12 bytes each, starting at offset 74
        return plan.convert16(connectionIndex * 12 + 74 + 8);
    }
    public int getSectionCount() {
        // connection records: 12 bytes each, starting at offset 74
        return plan.convert16(connectionIndex * 12 + 74 + 6);
    }

    public ConSection getSection(int i) {
        // Sections are built once in the constructor; Vector.get throws
        // ArrayIndexOutOfBoundsException for an index outside 0 to count - 1.
        return sections.get(i);
    }

    public OperationDays getOperationDays() {
        // connection records: 12 bytes each, starting at offset 74
        int ofs = connectionIndex * 12 + 74;
        MyCalendar c1;
        MyCalendar c2;
        // override with FPBegin/FPEnd if given in GeneralNamedValues
        Hashtable<String, String> gnv = plan.getGeneralNamedValues();
        if (gnv != null) {
            if (gnv.containsKey("FPBegin"))
                c1 = MyCalendar.convISO8601DateTimeStringToMyCalendar(gnv.get("FPBegin"));
            else
                c1 = null;
            if (gnv.containsKey("FPEnd"))
                c2 = MyCalendar.convISO8601DateTimeStringToMyCalendar(gnv.get("FPEnd"));
            else
                c2 = null;
        } else {
            c1 = c2 = null;
        }
        // Each bound falls back independently, so with only FPBegin given the begin comes from the
        // named value and the end from the plan's last validity day.
        if (c1 == null) {
            c1 = MyCalendar.convIntDateToMyCalendar(plan.getVTagStart());
        }
        if (c2 == null) {
            c2 = MyCalendar.convIntDateToMyCalendar(plan.getVTagEnd());
        }
        int opText = plan.convert16(ofs + 0);
        // The 32-bit value at header offset 32 is the base of a text index table; the 16-bit entry
        // at base + opText is the index passed to getText.
        String str = plan.getText(plan.convert16(plan.convert32(32) + opText + 0 /* OFFS */));
        return new GenericOperationDays(c1, c2, getServiceBits(c1, c2), str);
    }

    public String getId() {
        String id = null;
        // An idBase of 0 means the plan has no per-connection named values, and the id stays null.
        int idBase = plan.getAllConnectionNVBase();
        if (idBase != 0) {
            int ofs = plan.convert16(idBase + connectionIndex * 2);
            id = plan.findNamedValue(ofs, "ConnectionId");
        }
        return id;
    }

    public boolean isImportantAttributeAvailable() {
        int idBase = plan.getAllConnectionNVBase();
        if (idBase != 0) {
            int ofs = plan.convert16(idBase + connectionIndex * 2);
            String nvHighPriorityAttr = plan.findNamedValue(ofs, "HighPriorityAttr");
            // Only the exact string "1" counts as true.
            return "1".equals(nvHighPriorityAttr);
        }
        return false;
    }

    public TalnolorDataTypes.ConnectionGisType getGisType() {
        int n = getSectionCount();

        // A connection made of one individual transport section maps to a pure mode; P+R or any
        // other or missing GisRoutingType yields UNKNOWN here.
        if (n == 1 && getSection(0) instanceof IVConSection) {
            Hashtable<String, String> nv = plan.getElementNamedValues(connectionIndex, 0);
            if (nv != null && nv.containsKey("GisRoutingType")) {
                String s = nv.get("GisRoutingType");
                if (s.equals("FOOT")) {
                    return TalnolorDataTypes.ConnectionGisType.WALKONLY;
                } else if (s.equals("BIKE")) {
                    return TalnolorDataTypes.ConnectionGisType.BIKEONLY;
                } else if (s.equals("CAR")) {
                    return TalnolorDataTypes.ConnectionGisType.CARONLY;
                }
            }
            return TalnolorDataTypes.ConnectionGisType.UNKNOWN;
        } else if (getSection(0) instanceof IVConSection || getSection(n - 1) instanceof IVConSection) {
            boolean hasCar = false;
            boolean hasBike = false;
            Hashtable<String, String> nv = plan.getElementNamedValues(connectionIndex, 0);
            if (nv != null && nv.containsKey("GisRoutingType")) {
                String s = nv.get("GisRoutingType");
                if (s.equals("BIKE")) {
                    hasBike = true;
                } else if (s.equals("CAR") || s.equals("P+R")) {
                    hasCar = true;
                }
            }
            nv = plan.getElementNamedValues(connectionIndex, n - 1);
            if (nv != null && nv.containsKey("GisRoutingType")) {
                String s = nv.get("GisRoutingType");
                if (s.equals("BIKE")) {
                    hasBike = true;
                } else if (s.equals("CAR") || s.equals("P+R")) {
                    hasCar = true;
                }
            }

            if (hasCar) {
                return TalnolorDataTypes.ConnectionGisType.WITHCAR;
            } else if (hasBike) {
                return TalnolorDataTypes.ConnectionGisType.WITHBIKE;
            } else {
                return TalnolorDataTypes.ConnectionGisType.WITHWALK;
            }
        }

        // Connections without an individual transport section at either end are also treated as
        // walking ones.
        return TalnolorDataTypes.ConnectionGisType.WITHWALK;
    }

    public TalnolorDataTypes.ReservationState getReservationState() {
        return TalnolorDataTypes.ReservationState.UNKNOWN;
    }

    public TalnolorDataTypes.SubscriptionState isSubscribable() {
        int j = getSectionCount();
        int neededSect = 0;
        int subSect = 0;
        // Journey sections count as needed, while subscribable sections of any type count toward
        // subSect; 3 journeys with 3 subscribable gives YES, with 1 gives PARTIAL, and with 0
        // gives NO.
        for (int i = 0; i < j; i++) {
            ConSection s = getSection(i);
            if (s instanceof JourneyConSection) {
                neededSect++;
            }
            if (s.isSubscribable()) {
                subSect++;
            }
        }
        if (subSect == 0)
            return TalnolorDataTypes.SubscriptionState.NO;
        else if (subSect == neededSect)
            return TalnolorDataTypes.SubscriptionState.YES;
        else
            return TalnolorDataTypes.SubscriptionState.PARTIAL;
    }

    /**
     * Returns one '0' or '1' per day from begin to end, or null when the plan has no
     * per-connection named values.
     */
    private String getServiceBits(MyCalendar begin, MyCalendar end) {

        int idBase = plan.getAllConnectionNVBase();
        if (idBase == 0) {
            return null;
        }
        int ofs = plan.convert16(idBase + connectionIndex * 2);
        Hashtable<String, String> cnv = plan.getNamedValues(ofs);
        if (cnv != null && cnv.containsKey("ServiceBits")) {
            String serviceBits = cnv.get("ServiceBits");
            char[] c = new char[serviceBits.length() * 4];
            for (int i = 0; i < serviceBits.length(); i++) {
                // Each hex digit becomes 4 bits with the most significant bit first, so "A3"
                // becomes "10100011"; parseInt with radix 16 throws NumberFormatException on a
                // non-hex character.
                String b2 = Integer.toBinaryString(Integer.parseInt(String.valueOf(serviceBits.charAt(i)), 16));
                // toBinaryString drops leading zeros, so "3" gives "11" and is padded to "0011".
                while (b2.length() < 4) {
                    b2 = "0" + b2;
                }
                for (int j = 3; j >= 0; j--) {
                    c[i * 4 + j] = b2.charAt(j);
                }
            }
            String v = new String(c);

            // Keeps one bit per day of the inclusive range; days 10 to 14 keep 5 characters, and
            // the decoded string must be at least that long or substring throws.
            return v.substring(0, end.getDaysInt() - begin.getDaysInt() + 1);
        }
        // Without ServiceBits, one character is built per plan validity day from activeVTag,
        // independent of begin and end.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i <= plan.getVTagEnd() - plan.getVTagStart(); i++) {
            if (plan.activeVTag(connectionIndex, i))
                b.append('1');
            else
                b.append('0');
        }
        return b.toString();
    }

    public TalnolorDataTypes.ProblemState getProblemState() {

        if (!plan.hasRealtime() || rtOffset == 0) // no RT for this connection: assume in time
        {
            return TalnolorDataTypes.ProblemState.INTIME;
        }
        // The low byte of the block's first word holds the state: 1 means too late, 2 and 4 mean
        // cancelled, and anything else means in time.
        int state = plan.convert32(rtOffset + 0) & 0xFF;
        if (state == 0x02) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        } else if (state == 0x01) {
            return TalnolorDataTypes.ProblemState.TOOLATE;
        } else if (state == 0x04) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        return TalnolorDataTypes.ProblemState.INTIME;
    }

    public TalnolorDataTypes.Alternatives getAlternativeState() {

        if (!plan.hasRealtime() || rtOffset == 0) // no RT for this connection: no alternative info
        {
            return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
        }
        // The second byte of the same word holds the alternative flags; only the exact values
        // 0x100 and 0x200 are recognised, so 0x300 gives NO_ALTERNATIVE.
        int alternativeflag = plan.convert32(rtOffset + 0) & 0xFF00;
        if (alternativeflag == 0x100) {
            return TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE;
        } else if (alternativeflag == 0x200) {
            return TalnolorDataTypes.Alternatives.IS_ALTERNATIVE;
        }
        return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
    }

    public int getRtBadElementIndex() {
        if (!plan.hasRealtime() || rtOffset == 0) // no RT for this connection: no bad element info
        {
            return -1;
        }
        int ih = plan.convert16(rtOffset + 4);
        // 0xFFFF marks that no element is flagged.
        if (ih == 0xFFFF) {
            return -1;
        }
        return ih;
    }

    public TalnolorDataTypes.ChangeRating getChangeRating() {
        if (!plan.hasRealtime() || rtOffset == 0)
            return TalnolorDataTypes.ChangeRating.NO_INFO;

        // The low 3 bits of the word at +8 hold the rating; values 1, 2, 4 and 5 are mapped, and
        // 0, 3, 6 and 7 give NO_INFO.
        int cr = plan.convert32(rtOffset + 8) & 0x07;
        // this is OK even if no rating is available, i.e. returns NO_INFO
        TalnolorDataTypes.ChangeRating transferRating;
        switch (cr) {
            case 1:
                transferRating = TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
                break;
            case 2:
                transferRating = TalnolorDataTypes.ChangeRating.UNLIKELY;
                break;
            case 4:
                transferRating = TalnolorDataTypes.ChangeRating.REACHABLE;
                break;
            case 5:
                transferRating = TalnolorDataTypes.ChangeRating.GUARANTEED;
                break;
            default:
                transferRating = TalnolorDataTypes.ChangeRating.NO_INFO;
        }
        return transferRating;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Connection)) {
            return false;
        }
        // With a checksum, equality means an equal checksum on any Connection implementation;
        // without one, it falls back to identity, matching hashCode below.
        if (getChecksum() != null) {
            return getChecksum().equals(((Connection) o).getChecksum());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        String checksum = getChecksum();
        return checksum != null ? checksum.hashCode() : super.hashCode();
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int i) {
        return messages.get(i);
    }

    public int getUseableTime() {
        return -1;
    }

    @Override
    public int getDistance() {
        return 0;
    }

    public void setDay(int d) {
        // Only journey sections receive the day, so their times use the same date; the individual
        // transport sections keep no day.
        day = d;
        for (ConSection s : sections) {
            if (s instanceof PlnJourneyConSection) {
                ((PlnJourneyConSection) s).setDay(d);
            }
        }
    }

    protected int getPlnIndex() {
        return connectionIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHint() {
        int hint = 0;
        // A missing HintCode or one that does not parse as an integer gives 0.
        Hashtable<String, String> nv = plan.getElementNamedValues(connectionIndex, -1);
        if (nv != null && nv.containsKey("HintCode")) {
            try {
                hint = Integer.parseInt(nv.get("HintCode"));
            } catch (Exception e) {
                hint = 0;
            }
        }
        return hint;
    }

    public String getChecksum()
    {
        if (checksum != null) {
            return checksum;
        } else {
            // NORMAL and ANYDAY checksums are cached separately, and each is computed from this
            // connection's current state on first use.
            checksum = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
            return checksum;
        }
    }

    public String getChecksumAnyDay() {
        if (checksumAnyDay != null) {
            return checksumAnyDay;
        } else {
            checksumAnyDay = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
            return checksumAnyDay;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TalnolorDataTypes.ConnectionErrorType getError() {
        return TalnolorDataTypes.ConnectionErrorType.OK;
    }

    @Override
    public double getEcoValue() {
        return -1;
    }

    @Override
    public boolean isSearchOnTripAllowed() {
        return false;
    }

    @Override
    public boolean isPreferredRoute() {
        return false;
    }

    @Override
    public SotState getSotState() {
        return null;
    }

    @Override
    public String getReconstructionKey() {
        return null;
    }
}
