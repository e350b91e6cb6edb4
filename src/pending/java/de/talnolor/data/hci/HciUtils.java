/*
 * Converts HCI response model objects into app data types, and formats app dates and times back
 * into HCI strings. Remarks, HIM messages and traffic messages become GenericMessage objects.
 * Service days become operation days with a per-day bit string, SOT context becomes a SotState,
 * and result and service error codes become RequestError values. Most converters resolve index
 * fields such as icoX, locX, remX and himX against the shared lists of an HCICommon, so each item
 * must come with the common part of the same response. The class has only static helpers and a
 * private constructor, so it keeps no state between calls.
 */
package de.talnolor.data.hci;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.SotState;
import de.talnolor.data.app.ServersideClientInfo;
import de.talnolor.data.generic.GenericMessage;
import de.talnolor.data.generic.GenericOperationDays;
import de.talnolor.data.generic.GenericSotState;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIClientInfo;
import de.talnolor.hci.model.HCIColor;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIMessageTagType;
import de.talnolor.hci.model.HCIRTMode;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCITrafficMessage;
import de.talnolor.hci.parser.HciLocationParser;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Converter Class between different objects
 */
public class HciUtils {

    private HciUtils() {
        // avoid instantiation
    }

    /**
     * Passes a null group so the group is derived from the first message, and an opening index of
     * 0 so stop indices stay as the server sent them.
     */
    public static void addMessages(List<Message> messages, List<HCIMessage> hciMessages
            , HCICommon common, boolean global, String referenceName) {
        addMessages(messages, hciMessages, common, global, null, referenceName, 0);
    }

    /**
     * Same as the overload above, but shifts the referenced stop indices by openingIndex.
     */
    public static void addMessages(List<Message> messages, List<HCIMessage> hciMessages
            , HCICommon common, boolean global, String referenceName, int openingIndex) {
        addMessages(messages, hciMessages, common, global, null, referenceName, openingIndex);
    }

    /**
     * add a list of HCIMessages to the given list of Talnolor messages.
     * If no group is given, the group determined for the first message is used for all messages.
     */
    public static void addMessages(List<Message> messages, List<HCIMessage> hciMessages
            , HCICommon common, boolean global, TalnolorDataTypes.MessageGroup talnolorDefaultMessageGroup
            , String referenceName, int openingIndex) {
        // A null hciMessages list is treated as empty and adds nothing. The loop appends to the
        // caller's list and never clears it.
        for (int i = 0; hciMessages != null && i < hciMessages.size(); i++) {
            HCIMessage hm = hciMessages.get(i);
            // The parameter is reassigned here, so only the first message decides the group. If it
            // has a non-empty tag list, every message in this call becomes TAGGED, otherwise
            // DEFAULT, whatever the later messages carry.
            if (talnolorDefaultMessageGroup == null) {
                talnolorDefaultMessageGroup = TalnolorDataTypes.MessageGroup.DEFAULT;
                if (hm.getTagL() != null && hm.getTagL().size() > 0) {
                    talnolorDefaultMessageGroup = TalnolorDataTypes.MessageGroup.TAGGED;
                }
            }

            messages.add(getTalnolorMessage(hm, common, global, talnolorDefaultMessageGroup, referenceName, openingIndex));
        }

    }

    /**
     * use this to convert HCIHimMessages.
     *
     * @param m             inputMessage
     * @param h             HCICommonPart
     * @param global        true or false
     * @param referenceName trajectory name
     * @return the converted message, or null if the message is not active
     */
    public static Message getTalnolorHimMessage(HCIHimMessage m, HCICommon h, boolean global
            , TalnolorDataTypes.MessageGroup hmg, String referenceName) {
        // convert HCIHimMessage to a TALNOLOR message

        List<HCIIcon> icons = h.getIcoL();
        List<HCILocation> locations = h.getLocL();

        // Inactive HIM messages are dropped by returning null before any lookups are done.
        if (!m.getAct()) {
            return null;
        }

        String mtype;

        // icoX indexes the common icon list directly, without the bounds check of getListItem. The
        // type falls back to "him" when there is no index or the icon has no res.
        if (m.getIcoX() != null && icons.get(m.getIcoX()).getRes() != null) {
            mtype = icons.get(m.getIcoX()).getRes();
        } else {
            mtype = "him";
        }

        HciLocationParser locParser = new HciLocationParser();

        Location l1 = null;
        Location l2 = null;

        // fLocX and tLocX index the common location list, and HciLocationParser turns each entry
        // into a Location. Either end stays null when its index is absent.
        if (m.getFLocX() != null) {
            l1 = locParser.getTalnolorLocation(locations.get(m.getFLocX()), h);
        }

        if (m.getTLocX() != null) {
            l2 = locParser.getTalnolorLocation(locations.get(m.getTLocX()), h);
        }

        GenericMessage.Builder builder = new GenericMessage.Builder();

        builder.setId(m.getHid());
        builder.setHead(m.getHead());
        builder.setLead(m.getLead());
        builder.setText(m.getText());
        builder.setType(mtype);
        builder.setPriority(m.getPrio());
        builder.setGlobal(global);
        builder.setReferenceStations(l1, l2);
        builder.setReferenceName(referenceName);
        if (hmg != null) {
            builder.setGroup(hmg);
        }

        return builder.build();

    }

    public static Message getTrafficMessage(HCITrafficMessage tm, HCICommon h) {
        // getListItem returns null for a missing or out-of-range icoX, so the message type is then
        // null rather than a default.
        HCIIcon hcimlicon = getListItem(h.getIcoL(), tm.getIcoX());
        String imageros = null;
        if (hcimlicon != null) {
            imageros = hcimlicon.getRes();
        }
        GenericMessage.Builder builder = new GenericMessage.Builder();
        // The numeric tmid is stored as a string id. Each tag enum value is added through its
        // toString form.
        builder.setId(String.valueOf(tm.getTmid()));
        builder.setType(imageros);
        builder.setHead(tm.getName());
        builder.setText(tm.getDesc());
        for (HCIMessageTagType hcimessagetagtype : tm.getTagL()) {
            builder.addTag(hcimessagetagtype.toString());
        }

        return builder.build();

    }

    /**
     * this creates a Talnolor-Message out of a given HCIMessage.
     * The HCIMessage contains only a reference to an HCIRemark or an HCIHimMessage and
     * the parameters of the original message.
     *
     * @param m             the message
     * @param h             the common part
     * @param global        true is this is a global message
     * @param referenceName nullable if message is read from result
     * @param openingIndex  offset added to the referenced stop indices
     * @return the converted message, or null if the referenced HIM message is missing or not active
     */
    public static Message getTalnolorMessage(HCIMessage m, HCICommon h, boolean global
            , TalnolorDataTypes.MessageGroup hmg, String referenceName, int openingIndex) {

        List<HCIIcon> icons = h.getIcoL();
        List<HCILocation> locations = h.getLocL();

        String mid;
        String mhead;
        String mlead;
        String mtext;
        String mtype;
        String mrouteflags = null;
        int mcolor = 0;
        int mprio = m.getPrio();

        Location l1 = null;
        Location l2 = null;

        // A message references either a remark (remX) or a HIM message (himX). The remark branch
        // wins when remX is set, and only the HIM branch sets reference stations.
        if (m.getRemX() != null) {
            HCIRemark r = h.getRemL().get(m.getRemX());

            mhead = r.getTxtS();
            mtext = null;
            mlead = null;
            // Text mapping: txtS is always the head. With txtN present, txtN is the lead and txtL
            // the body text. Without txtN, txtL becomes the lead and the body stays null.
            if (r.getTxtN() != null) {
                mlead = r.getTxtN();
                if (r.getTxtL() != null) {
                    mtext = r.getTxtL();
                }
            } else if (r.getTxtL() != null) {
                mlead = r.getTxtL();
            }

            // Every remark-based message gets the same id "1", so id alone does not tell remarks
            // apart.
            mid = "1";

            mtype = "empty";
            // Icon
            if (r.getIcoX() != null
                    && h.getIcoL().get(r.getIcoX()).getRes() != null) {
                mtype = h.getIcoL().get(r.getIcoX()).getRes();
            }
            // A remark's jid becomes the journey reference through HciJourneyHandle further down.
            // HIM messages never set it.
            if (r.getJid() != null) {
                mrouteflags = r.getJid();
            }

            // The remark's own priority replaces the priority taken from the HCIMessage. The HIM
            // branch keeps the HCIMessage priority.
            mprio = r.getPrio();

        } else {
            // The HIM message is looked up with a bounds check. A missing entry and an inactive
            // one both make the whole conversion return null, which callers must expect.
            HCIHimMessage hhim = HciUtils.getListItem(h.getHimL(), m.getHimX());
            if (hhim == null) {
                return null;
            } else {
                if (!hhim.getAct()) {
                    return null;

                }
            }

            // Global Info
            mid = hhim.getHid();
            mhead = hhim.getHead();
            mlead = hhim.getLead();
            mtext = hhim.getText();

            mtype = "him";
            // The type stays "him" only when no icon resolves. A resolved icon's res is used even
            // when it is null.
            HCIIcon hcimicon = getListItem(icons, hhim.getIcoX());
            if (hcimicon != null) {
                mtype = hcimicon.getRes();
            }

            HciLocationParser locParser = new HciLocationParser();

            if (m.getFLocX() != null) {
                l1 = locParser.getTalnolorLocation(locations.get(m.getFLocX()), h);
            }

            if (m.getTLocX() != null) {
                l2 = locParser.getTalnolorLocation(locations.get(m.getTLocX()), h);
            }
        }

        // Without txtC the color stays 0, the same value getColor gives for a null color.
        if (m.getTxtC() != null) {
            mcolor = HciUtils.getColor(m.getTxtC());
        }

        // Create message
        GenericMessage.Builder builder = new GenericMessage.Builder();

        // -1 marks an absent stop index. A present index is shifted by openingIndex; for example
        // fIdx 2 with openingIndex 5 gives 7.
        int fromIndex = -1;
        int toIndex = -1;
        if (m.getFIdx() != null) {
            fromIndex = m.getFIdx() + openingIndex;
        }
        if (m.getTIdx() != null) {
            toIndex = m.getTIdx() + openingIndex;
        }
        builder.setId(mid);
        builder.setHead(mhead);
        builder.setLead(mlead);
        builder.setColor(mcolor);
        builder.setText(mtext);
        builder.setType(mtype);
        builder.setPriority(mprio);
        builder.setGlobal(global);
        builder.setReferenceJourney(mrouteflags != null ? new HciJourneyHandle(mrouteflags) : null);
        builder.setReferenceStations(l1, l2);
        builder.setReferenceStopIndices(fromIndex, toIndex);
        builder.setReferenceName(referenceName);
        if (hmg != null) {
            builder.setGroup(hmg);
        }
        for (HCIMessageTagType mt : m.getTagL()) {
            builder.addTag(mt.toString());
        }
        // Tags and the sort value come from the HCIMessage itself in both branches, not from the
        // remark or HIM entry.
        builder.setSort(m.getSort());

        return builder.build();
    }

    /**
     * converts a HCI duration (DDHHMMSS) to the TALNOLOR time format (days * 2400 + HHMM)
     */
    public static int getTALNOLORTimeFormat(String time) {
        // Null or empty input returns -1, the same value returned for unparseable input.
        if (time != null && !time.equals("")) {
            int days;
            int hours;
            int minutes;

            try {
                // Example "01023045": parses to 1023045. Days = 1 * 2400 = 2400. Hours = 23045 /
                // 10000 = 2, times 100 = 200. Minutes = 3045 / 100 = 30. Result 2630. Seconds are
                // dropped.
                Integer duration = Integer.parseInt(time);

                days = duration / 1000000 * 2400;
                hours = duration % 1000000 / 10000 * 100;
                minutes = duration % 10000 / 100;
            } catch (Exception e) {
                Log.i("HciUtils", e.getClass()
                        + " on converting time \"" + time + "\"", e);
                return -1;
            }

            return days + hours + minutes;
        } else {
            return -1;
        }

    }

    public static String getHCITimeFormat(MyCalendar time) {
        // Seconds are always written as 00 here, because ignoreSeconds is passed as true.
        return formatTime(time, true);
    }

    /**
     * formats a MyCalendar time as HHMMSS String
     *
     * @param time          the time to format
     * @param ignoreSeconds whether to ignore seconds or not
     * @return the formatted string
     */
    private static String formatTime(MyCalendar time, boolean ignoreSeconds) {
        int h = time.get(Calendar.HOUR_OF_DAY);
        int m = time.get(Calendar.MINUTE);
        int s = ignoreSeconds ? 0 : time.get(Calendar.SECOND);
        // Locale.US keeps the zero-padded digits ASCII whatever the device's default locale is.
        return String.format(Locale.US, "%02d%02d%02d", h, m, s);
    }

    public static String getHCITimeFormat(MyCalendar time, MyCalendar reference) {
        String str = getHCITimeFormat(time);
        // When time lies on a later day than reference, the day difference is prefixed as two
        // digits. For example, a one-day offset at 23:15 gives "01231500". Same-day or earlier
        // times return plain HHMMSS.
        int day_offset = time.getDaysInt() - reference.getDaysInt();
        if (day_offset <= 0) {
            return str;
        } else {
            return String.format(Locale.US, "%02d%s", time.getDaysInt() - reference.getDaysInt(), str);
        }
    }


    public static MyCalendar getTALNOLORDateFormat(String date) {
        // Starts from epoch millis 0, so input below 10000 or input that cannot be parsed returns
        // the epoch instead of throwing.
        MyCalendar returnDate = new MyCalendar().setTimeInMillis(0);
        try {
            int datenum = Integer.parseInt(date);
            // The last two digits are the day and the next two the month, which is converted to
            // Calendar's zero-based month. The remaining leading digits are the year, and a year
            // under 100 gets 2000 added.
            if (datenum >= 10000) {
                int day = datenum % 100;
                int month = datenum % 10000 / 100;
                int year = datenum / 10000;
                if (year < 100) {
                    year += 2000;
                }

                returnDate.set(Calendar.DAY_OF_MONTH, day)
                        .set(Calendar.MONTH, month - 1).set(Calendar.YEAR, year);
            }
        } catch (Exception exc) {
            Log.i("HciUtils", exc.getClass() + " on converting date \""
                    + date + "\"", exc);
        }
        return returnDate;
    }

    public static MyCalendar getTALNOLORDateFormat(String date, String time) {
        MyCalendar newCal;
        try {
            int tmpTime = Integer.parseInt(time);
            // Time is DDHHMMSS, and the day part is folded into hours. For example, "01023045"
            // gives hours 1 * 24 + 2 = 26, minutes 30 and seconds 45, and those 26 hours are
            // passed to HOUR_OF_DAY as is.
            int hours = tmpTime / 1000000 * 24 + tmpTime / 10000 % 100;
            int minutes = tmpTime / 100 % 100;
            int seconds = tmpTime % 100;

            newCal = getTALNOLORDateFormat(date).set(Calendar.HOUR_OF_DAY, hours)
                    .set(Calendar.MINUTE, minutes).set(Calendar.SECOND, seconds);
        } catch (Exception exc) {
            Log.i("HciUtils", exc.getClass() + " on converting date \""
                    + date + "\", time \"" + time + "\"", exc);
            // Only a failure here, such as an unparseable time, gives the epoch value. A bad date
            // is handled inside getTALNOLORDateFormat(date), and the time is still applied to its
            // epoch result.
            newCal = new MyCalendar().setTimeInMillis(0);
        }
        return newCal;
    }

    public static String getHCIDateFormat(MyCalendar date) {
        // Removes every hyphen from the ISO date string, so the result can be read back by
        // getTALNOLORDateFormat(String).
        return date.getISO8601Date().replace("-", "");
    }

    public static OperationDays getOperationDays(HCIServiceDays sDays, String start, String end) {

        MyCalendar startDate = getTALNOLORDateFormat(start);
        MyCalendar endDate = getTALNOLORDateFormat(end);

        StringBuilder otherInfo = new StringBuilder();

        // Joins sDaysR and sDaysI with ", " when both are present. Gives an empty string when
        // sDays is null or neither is set.
        if (sDays != null && sDays.getSDaysR() != null) {
            otherInfo.append(sDays.getSDaysR());
        }

        if (sDays != null && sDays.getSDaysI() != null) {
            if (sDays.getSDaysR() != null) {
                otherInfo.append(", ");
            }

            otherInfo.append(sDays.getSDaysI());
        }

        return new GenericOperationDays(startDate
                , endDate
                , getDayBitString(sDays, startDate, endDate)
                , otherInfo.toString());
    }

    /**
     * Returns a string of "0" and "1"s showing which days in a period a
     * journey operates
     *
     * @param sDays     HCIServiceDays
     * @param startDate MyCalendar start date
     * @param endDate   MyCalendar end date
     * @return String
     */
    private static String getDayBitString(HCIServiceDays sDays, MyCalendar startDate, MyCalendar endDate) {
        String hcibitstring;

        // Returns null when there is no bitfield, so the operation days then carry no bit string.
        if (sDays == null || sDays.getSDaysB() == null) {
            return null;
        } else {
            hcibitstring = sDays.getSDaysB();
        }

        // Each hex character expands to four bits, most significant first; for example "A3"
        // becomes "10100011". Integer.parseInt with radix 16 throws NumberFormatException on a
        // non-hex character.
        char[] newDayBitArray = new char[hcibitstring.length() * 4];
        for (int i = 0; i < hcibitstring.length(); i++) {
            char c_cur = hcibitstring.charAt(i);
            Integer ih_cur = Integer.parseInt(String.valueOf(c_cur), 16);
            String s_tmp = Integer.toBinaryString(ih_cur);
            while (s_tmp.length() < 4) {
                s_tmp = "0" + s_tmp;
            }
            for (int k = 3; k >= 0; k--) {
                newDayBitArray[i * 4 + k] = s_tmp.charAt(k);
            }
        }

        String returnString = new String(newDayBitArray);
        // The result is cut to the days from start to end inclusive. For example, an end date five
        // days after the start keeps the first 6 characters.
        return returnString.substring(0, endDate.getDaysInt() - startDate.getDaysInt() + 1);
    }

    /**
     * converts a HCIColor to an Integer which is readable via android methods
     */
    public static int getColor(HCIColor color) {
        // Builds the packed ARGB int that Android color APIs expect. A null color gives 0, which
        // is fully transparent.
        return color == null ? 0 : Color.argb(color.getA(), color.getR(), color.getG(), color.getB());
    }

    /**
     * convert a RealtimeMode to a HCIRTMode for use in Requests
     */
    public static HCIRTMode getHCIRTMode(TalnolorDataTypes.RealtimeMode realtimeMode) {
        // Only NO_REALTIME and HYBRID map to specific modes. Every other value lets the server
        // choose.
        switch (realtimeMode) {
            case NO_REALTIME:
                return HCIRTMode.OFF;
            case HYBRID:
                return HCIRTMode.HYBRID;
            default:
                return HCIRTMode.SERVER_DEFAULT;
        }
    }

    public static TalnolorDataTypes.ChangeRating getTALNOLORChangeRating(Integer hciReaching) {
        // The Integer is unboxed for the switch, so a null value throws NullPointerException. Code
        // 3 and any unlisted code give NO_INFO.
        switch (hciReaching) {
            case 1:
                return TalnolorDataTypes.ChangeRating.GUARANTEED;
            case 2:
                return TalnolorDataTypes.ChangeRating.REACHABLE;
            case 4:
                return TalnolorDataTypes.ChangeRating.UNLIKELY;
            case 5:
                return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
            default:
                return TalnolorDataTypes.ChangeRating.NO_INFO;
        }
    }

    public static SotState getSotState(HCICommon hcicommon, HCISOTContext sotcontext) {
        // Returns null rather than an UNKNOWN state when either input is missing.
        if (sotcontext == null || hcicommon == null) {
            return null;
        }

        TalnolorDataTypes.SotMode sotmode;
        String formation = null;
        String currentLocationDescr = null;
        String disembarkLocationDescr = null;
        String embarkLocationDescr = null;
        String nextLocationDescr = null;

        // cnLocX means the next stop only IN_TRAIN. In the other three modes it is the stop to get
        // off at. The train name is kept only IN_TRAIN and AT_PASSED_STOP.
        switch (sotcontext.getLocMode()) {
            case IN_TRAIN:
                sotmode = TalnolorDataTypes.SotMode.IN_TRAIN;
                if (sotcontext.getTName() != null) {
                    formation = sotcontext.getTName();
                }
                if (sotcontext.getPLocX() != null) {
                    currentLocationDescr = hcicommon.getLocL().get(
                            sotcontext.getPLocX()).getName();
                }
                if (sotcontext.getCnLocX() != null) {
                    nextLocationDescr = hcicommon.getLocL().get(
                            sotcontext.getCnLocX()).getName();
                }
                break;

            case AT_DESTINATION:
                sotmode = TalnolorDataTypes.SotMode.AT_DESTINATION;
                if (sotcontext.getCnLocX() != null) {
                    disembarkLocationDescr = hcicommon.getLocL().get(
                            sotcontext.getCnLocX()).getName();
                }
                break;

            case AT_CHANGE_STOP:
                sotmode = TalnolorDataTypes.SotMode.AT_CHANGE_STOP;
                if (sotcontext.getCnLocX() != null) {
                    disembarkLocationDescr = hcicommon.getLocL().get(
                            sotcontext.getCnLocX()).getName();
                }
                if (sotcontext.getCtLocX() != null) {
                    embarkLocationDescr = hcicommon.getLocL().get(
                            sotcontext.getCtLocX()).getName();
                }
                break;

            case AT_PASSED_STOP:
                sotmode = TalnolorDataTypes.SotMode.AT_PASSED_STOP;
                if (sotcontext.getTName() != null) {
                    formation = sotcontext.getTName();
                }
                if (sotcontext.getCnLocX() != null) {
                    disembarkLocationDescr = hcicommon.getLocL().get(
                            sotcontext.getCnLocX()).getName();
                }
                break;

            default:
                sotmode = TalnolorDataTypes.SotMode.UNKNOWN;
                break;
        }

        // The constructor order is current, disembark, next, embark, which is not the order of the
        // local declarations, so check it when adding fields.
        return new GenericSotState(sotmode, formation, currentLocationDescr
                , disembarkLocationDescr, nextLocationDescr, embarkLocationDescr);
    }

    public static double getHCIVersionCode() {
        // Reads the "HCI_VERSION" config value and falls back to 1.1 when it is not configured.
        return SimpleConfig.getInstance().getDouble("HCI_VERSION", 1.1);
    }

    public static RequestError getRequestError(HCIResult result, HCIServiceError serviceError) {
        // A missing result becomes RESPONSE_EMPTY, so callers always get an error object for this
        // case.
        if (result == null) {
            return new RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, null);
        } else {
            switch (result.getErr()) {
                // On OK the outcome depends on the service error. A null return means the request
                // succeeded.
                case OK: {
                    return getServiceErrorRequestError(serviceError);
                }

                case MEMORY: {
                    return new RequestError(RequestError.ErrorCode.CGI_MEMORY, result.getErr().name());
                }

                case ERROR:
                return new RequestError(RequestError.ErrorCode.UNKNOWN, result.getErr().name());

                case WRITE:
                return new RequestError(RequestError.ErrorCode.CGI_FAIL, result.getErr().name());

                case NULLPTR: // Ungueltiger Einsprungpunkt oder allgemeiner Fehler im TALNOLOR CGI
                    return new RequestError(RequestError.ErrorCode.CGI_FAIL, result.getErr().name());

                case PARSE: // Fehlerhafter Request
                    return new RequestError(RequestError.ErrorCode.REQUEST_INVALID, result.getErr().name());

                case VERSION: // Inkompatible HCI-Version
                return new RequestError(RequestError.ErrorCode.CGI_VERSION, result.getErr().name());

                case CLIENTVERSION: // veraltete App Client Version
                return new RequestError(RequestError.ErrorCode.UPDATE_REQUIRED, result.getErr().name());

                case AUTH: // Fehler mit dem Auth Token
                return new RequestError(RequestError.ErrorCode.AUTHENTIFICTAION, result.getErr().name());
            }
            // Any result code not listed above yields null, which callers read as no error.
            return null;
        }
    }

    private static RequestError getServiceErrorRequestError(HCIServiceError serviceError) {
        // Both a missing service error and OK mean success and return null.
        if (serviceError == null) {
            return null;
        }
        switch (serviceError) {
            case OK:
                return null;
            case P_BITFIELD:
            case PARAMETER:
                return new RequestError(RequestError.ErrorCode.REQUEST_INVALID, serviceError.toString());

            case PROBLEMS: // Es ist ein unerwartetes Problem aufgetreten
            case NULLPTR: // Ungueltiger Bearbeitungsprogrammteil oder allgemeiner Fehler der StartRoutine
            case UNDEF: // Fehlercode nicht empfohlen
            case FAIL: // Operation could not be carried out
            case TARIFF: // Tariffehler
                return new RequestError(RequestError.ErrorCode.CGI_FAIL, serviceError.toString());

            case MEMORY: // Nicht genug Speicherplatz
                return new RequestError(RequestError.ErrorCode.CGI_MEMORY, serviceError.toString());

            case DATE_TIME: // Fehlerhaftes Feld DateTime im Request
            case DEPARTURE: // Fehlerhaftes Feld Departure im Request
            case ARRIVAL: // Fehlerhaftes Feld Arrival im Request
            case CONTEXT: // Fehlerhaftes Feld Context im Request
            case LOCATION: // Fehlerhaftes Feld SrcLoc im Request
                return new RequestError(RequestError.ErrorCode.REQUEST_INVALID, serviceError.toString());

            case SOT_BEFORE_START: // Fahrt noch nicht angetreten
                return new RequestError(RequestError.ErrorCode.SOT_BEFORE_START, serviceError.toString());
            case SOT_AT_DEST: // Fahrt bereits beendet
                return new RequestError(RequestError.ErrorCode.SOT_AFTER_ARRIVAL, serviceError.toString());
            case SOT_CANCELLED: // Fahrt wurde gestrichen (Bsp: kompletter Zugausfall)
                return new RequestError(RequestError.ErrorCode.SOT_TRAIN_CANCELLED, serviceError.toString());
            case LS_EARLY: // Fahrt noch nicht angetreten
                return new RequestError(RequestError.ErrorCode.SOT_EARLY, serviceError.toString());
            case LS_LATE: // Fahrt bereits beendet
                return new RequestError(RequestError.ErrorCode.SOT_LATE, serviceError.toString());

            case NETWORK: // Interner Fehler im TALNOLOR CGI bei der Datenabfrage
                return new RequestError(RequestError.ErrorCode.CGI_COMMUNICATION, serviceError.toString());

            case METHOD:
                return new RequestError(RequestError.ErrorCode.REQUEST_UNSUPPORTED, serviceError.toString());

            default: {
                String name = serviceError.name();
                // H_ names are mapped by exact name onto ErrorCode. valueOf throws
                // IllegalArgumentException when no constant of that name exists, and the catch
                // turns that into CGI_FAIL.
                if (name.startsWith("H_")) { // H_* are TALNOLOR_Core ServiceErrors
                    try {
                        RequestError.ErrorCode errorCode = RequestError.ErrorCode.valueOf(name);
                        return new RequestError(errorCode, serviceError.toString());
                    } catch (Exception e) {
                        return new RequestError(RequestError.ErrorCode.CGI_FAIL, serviceError.toString());
                    }
                } else {
                    return new RequestError(RequestError.ErrorCode.UNKNOWN, serviceError.toString());
                }
            }
        }
    }

    public static ServersideClientInfo getCurrentClientInfo(HCIResult hcir) {
        // Without client info the version state is OK with no message or link, so callers never
        // receive null.
        if (hcir != null && hcir.getCInfo() != null) {
            ServersideClientInfo.VersionState versionState;
            HCIClientInfo cInfo = hcir.getCInfo();
            // Only VD (deny) and VH (notice) change the state. Every other code counts as OK.
            switch (cInfo.getCode()) {
                case VD: // Deny
                    versionState = ServersideClientInfo.VersionState.DENIED;
                    break;

                case VH: // Hinweis
                    versionState = ServersideClientInfo.VersionState.ANNOTATED;
                    break;

                default:
                    versionState = ServersideClientInfo.VersionState.OK;
            }
            return new ServersideClientInfo(versionState, cInfo.getMsg(), cInfo.getUrl());
        } else {
            return new ServersideClientInfo(ServersideClientInfo.VersionState.OK, null, null);
        }
    }

    public static <T> T getListItem(List<T> list, Integer index) {
        // Every invalid lookup gives null, including a null list, a null or negative index, or an
        // index past the end. A stored null element also gives null, so callers cannot tell these
        // cases apart.
        if (list == null || index == null || index < 0 || index >= list.size()) {
            return null;
        } else {
            return list.get(index);
        }
    }

    /**
     * Same as {@link #getListItem(List, Integer)} but for required items.
     * Throws an AssertionError if the item is null.
     */
    @NonNull
    public static <T> T getAssertedListItem(List<T> list, Integer index) {
        // There is no bounds check here. A null index throws NullPointerException on unboxing, an
        // out-of-range index throws IndexOutOfBoundsException, and only a stored null element
        // raises the AssertionError.
        T returnVal = list.get(index);

        if (returnVal == null) {
            throw new AssertionError("list item must not be null");
        }

        return returnVal;
    }

    /**
     * Extract the fg color from a HCIIcon (icoX)
     */
    public static int getIconFgColor(@NonNull HCICommon common, @Nullable Integer icoX) {
        // Returns 0 both when the icon is missing and when it has no fg color, because getColor
        // maps null to 0.
        HCIIcon icon = getListItem(common.getIcoL(), icoX);
        if (icon != null) {
            return HciUtils.getColor(icon.getFg());
        } else {
            return 0;
        }
    }
}
