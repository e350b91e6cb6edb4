/*
 * Builds push subscription objects (PushAbo) for a searched connection, for an interval of
 * departures, for a stretch of one journey or for a region, and gives each the default monitor
 * flags from resources. When the config enables HCI push, the connection and journey paths fill a
 * GenericPushAbo.Builder with the user's channel id from findChannelIds. Otherwise they create a
 * CMIPushConAbo whose subscription JSON the build*Subscription helpers assemble from the
 * "SUBSCRIPTION", "CONNECTION" and "CONNSECTION" templates in the "haf_json" resource table.
 * Region subscriptions always take the generic builder. Missing request params for a connection
 * can be recovered from history through tryToFindRequestParams.
 */
package de.talnolor.notification.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.GenericPushAbo;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushChannel;
import de.talnolor.data.StopSequence;
import de.talnolor.data.cmi.CMIPushConAbo;
import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.storage.PushChannelStorage;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushFactory {

    /**
     * Returns null when no request params are given and none are found, or when the lookup is not
     * asked for. The caller's params are copied before being changed, so the passed object keeps
     * its own date and period. The copy is set to departure at the connection's first departure
     * and gets the configured default interval as its period, which makes this an interval
     * subscription rather than one for a single connection.
     */
    @Nullable
    public static PushAbo createIntervallConAbo(@NonNull Context con, @NonNull Connection neu, @Nullable TalnolorConnectionRequestParams search, boolean findRequestParam, @Nullable String requestVariant) {
        if (search == null && findRequestParam) {
            search = tryToFindRequestParams(neu);
        }
        if (search == null) {
            return null;
        }
        search = new TalnolorConnectionRequestParams(search);
        search.setDepart(true);
        // The date comes from the connection's departure day combined with the departure stop's
        // scheduled departure time, not from the time originally searched.
        search.setDate(new MyCalendar(neu.getDepartureDate().getDaysInt(), neu.getDepartureStop().getDepartureTime()));
        search.setPeriod(TalnolorConfig.getInstance().getPushDefaultIntervallMinutes());
        PushAbo abo;
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            // Only the HCI path applies requestVariant; the CMI path ignores it.
            if (requestVariant != null) {
                search.setRequestVariant(requestVariant);
            }
            GenericPushAbo.Builder builder = new GenericPushAbo.Builder();
            builder.setReqParams(search);
            builder.setStatus("ACTIVE");
            builder.setSubscribedChannelIds(findChannelIds(con));
            abo = builder.build();
        } else {
            // The CMI subscription uses the plain weekday template with no operation days or
            // checksum, since the interval is not bound to one connection.
            abo = new CMIPushConAbo("ACTIVE", buildDefaultSubscription(con), search, null, null);
        }
        abo.setNotifyLeadTime(con.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(con.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        // The first five of the seven weekday entries are switched on and the last two off.
        abo.setSelectedWeekdays(new boolean[] {true, true, true, true, true, false, false});
        abo.addMonitorFlags(con.getResources().getString(R.string.haf_push_monitorflags_flags_interval_default));
        return abo;
    }

    /**
     * Returns a list holding the id of the push channel stored for the current user id, or an
     * empty list when no channel is stored for it.
     */
    @NonNull
    private static List<String> findChannelIds(Context con) {
        List<String> result = new ArrayList<>();
        PushChannel channel = PushChannelStorage.getChannelForUser(PushRegistrationHandler.getInstance().getUserId(con));
        if (channel != null) {
            result.add(channel.getId());
        }
        return result;
    }


    /**
     * The arrays are indexed by stop position: index1 picks the boarding stop and its departure,
     * index2 the stop where the rider leaves. Both indexes must be valid for m, depDate and
     * arrDate.
     */
    public static PushAbo createPushJourneyAbo(Context con, Journey j, Location[] m, int index1, int index2, MyCalendar[] depDate, MyCalendar[] arrDate) {
        PushAbo abo;
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            GenericPushAbo.Builder builder = new GenericPushAbo.Builder();
            builder.setJourney(j);
            builder.setJourneyDepartureLocation(m[index1]);
            builder.setJourneyDepartureTime(depDate[index1]);
            // A stop without an arrival entry falls back to its departure time as the arrival
            // time.
            if (arrDate[index2] != null) {
                builder.setJourneyArrivalTime(arrDate[index2]);
            } else {
                builder.setJourneyArrivalTime(depDate[index2]);
            }
            builder.setJourneyArrivalLocation(m[index2]);
            builder.setStatus("ACTIVE");
            builder.setSubscribedChannelIds(findChannelIds(con));
            abo = builder.build();
        } else {
            // The checksum covers only the stretch from index1 to index2 and is of the any-day
            // type, so it is not tied to one operation day.
            final String checksum = DataUtils.getJourneyChecksum(j, TalnolorDataTypes.ConnectionChecksumType.ANYDAY, index1, index2);
            // The request runs from the boarding stop to the leaving stop at the boarding
            // departure time.
            final TalnolorConnectionRequestParams parameter = new TalnolorConnectionRequestParams(m[index1], m[index2], depDate[index1]);
            parameter.setDepart(true);
            abo = new CMIPushConAbo("ACTIVE", buildJourneySubscription(con, j, index1, index2), parameter, StringUtils.getOperationDays(con, j), checksum);

        }
        abo.setNotifyLeadTime(con.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(con.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        abo.addMonitorFlags(con.getResources().getString(R.string.haf_push_monitorflags_flags_journey_default));
        return abo;
    }

    /**
     * Uses the same lookup and copy rules as createIntervallConAbo, but the period is 0, so the
     * subscription tracks this one connection instead of a time window.
     */
    @Nullable
    public static PushAbo createPushConAbo(Context con, Connection neu, TalnolorConnectionRequestParams search, boolean findRequestParam) {
        if (search == null && findRequestParam) {
            search = tryToFindRequestParams(neu);
        }
        if (search == null) {
            return null;
        }
        search = new TalnolorConnectionRequestParams(search);
        search.setDepart(true);
        search.setDate(new MyCalendar(neu.getDepartureDate().getDaysInt(), neu.getDepartureStop().getDepartureTime()));
        search.setPeriod(0);
        PushAbo abo;
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            GenericPushAbo.Builder builder = new GenericPushAbo.Builder();
            builder.setReqParams(search);
            builder.setConnection(neu);
            builder.setStatus("ACTIVE");
            builder.setSubscribedChannelIds(findChannelIds(con));
            abo = builder.build();
        } else {
            // The CMI form needs the connection's operation days as text and its any-day checksum;
            // the connection object is attached afterwards as well.
            abo = new CMIPushConAbo("ACTIVE", buildConnectionSubscription(con, neu), search, neu.getOperationDays().toString(), neu.getChecksumAnyDay());
            ((CMIPushConAbo) abo).setConnection(neu);
        }
        abo.setNotifyLeadTime(con.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(con.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        abo.addMonitorFlags(con.getResources().getString(R.string.haf_push_monitorflags_flags_connection_default));
        return abo;
    }

    // looks up the originally searched request params in the connection history or the active connection repository
    @Nullable
    public static TalnolorConnectionRequestParams tryToFindRequestParams(@NonNull Connection neu) {
        // Connection history is searched first and the active connection repository only when
        // history has no item.
        HistoryItem<Connection> historyItem = History.getConnectionHistory().getItem(neu);
        if (historyItem == null) {
            historyItem = ActiveConnectionRepository.getInstance().getItem(neu);
        }
        // The instanceof test also covers both lookups returning null, and it drops HistoryItem
        // types that carry no request.
        if (historyItem instanceof ConnectionHistoryItem) {
            return ((ConnectionHistoryItem) historyItem).getRequest();
        }

        return null;
    }

    /**
     * Region subscriptions exist only in the generic form. Unlike the other factories, no lead
     * time or initial delay is set, only status, channel and the region monitor flags.
     */
    public static PushAbo createPushRegionAbo(Context con, String name, int id) {
        GenericPushAbo.Builder builder = new GenericPushAbo.Builder();
        builder.setRegionId(id);
        builder.setRegionName(name);
        builder.setStatus("ACTIVE");
        builder.setSubscribedChannelIds(findChannelIds(con));
        PushAbo abo = builder.build();
        abo.addMonitorFlags(con.getResources().getString(R.string.haf_push_monitorflags_flags_region_default));
        return abo;
    }

    /**
     * Produces the JSON string of a CMI connection subscription, or "" if any step throws a
     * JSONException. Each call parses the templates anew, so the resource strings themselves are
     * never changed.
     */
    private static String buildConnectionSubscription(Context con, Connection cmiCon) {
        String result = "";
        Hashtable<String, String> jsonTemplate = AppUtils.readResourceTable(con, "haf_json");
        String subTemplate = jsonTemplate.get("SUBSCRIPTION");
        String cmiTemplate = jsonTemplate.get("CONNECTION");
        String conSectionTemplate = jsonTemplate.get("CONNSECTION");

        try {
            JSONObject root = (JSONObject) new JSONTokener(subTemplate).nextValue();
            JSONObject subObj = root.getJSONObject("subscription");
            JSONArray conSections = new JSONArray();
            for (int k = 0; k < cmiCon.getSectionCount(); k++) {
                // Sections that are not JourneyConSection get no entry in "consections".
                if (!(cmiCon.getSection(k) instanceof JourneyConSection)) {
                    continue;
                }
                JSONObject jsonConsection = (JSONObject) new JSONTokener(conSectionTemplate).nextValue();
                JourneyConSection jcs = (JourneyConSection) cmiCon.getSection(k);
                String cat = jcs.getCategory();
                // A null or empty category is replaced by the placeholder "xxx".
                if (cat == null || cat.length() == 0) {
                    cat = "xxx";
                }
                jsonConsection.put("c", cat);
                jsonConsection.put("tna", jcs.getName());
                // The "nr" value falls back in order from line number to journey number to section
                // name, each time the previous one is null or empty.
                String number = jcs.getLineNumberFromContext();
                if ("".equals(number) || number == null) {
                    number = jcs.getJourneyNumber();
                }
                if ("".equals(number) || number == null) {
                    number = jcs.getName();
                }
                jsonConsection.put("nr", number);
                jsonConsection.put("ss", jcs.getDepartureStop().getLocation().getStationNumber());
                jsonConsection.put("ssName", jcs.getDepartureStop().getLocation().getName());
                // The start and end times of every section take the connection's departure day as
                // their base date, combined with the stop's time.
                jsonConsection.put("st", MyCalendar.convIntDateTimeToMyCalendar(cmiCon.getDepartureDate().getDaysInt(), jcs.getDepartureStop().getDepartureTime()).getISO8601DateTime(true));
                jsonConsection.put("ds", jcs.getArrivalStop().getLocation().getStationNumber());
                jsonConsection.put("dsName", jcs.getArrivalStop().getLocation().getName());
                jsonConsection.put("dt", MyCalendar.convIntDateTimeToMyCalendar(cmiCon.getDepartureDate().getDaysInt(), jcs.getArrivalStop().getArrivalTime()).getISO8601DateTime(true));

                conSections.put(jsonConsection);
            }
            JSONObject jsonconnection = (JSONObject) new JSONTokener(cmiTemplate).nextValue();
            subObj.put("connection", jsonconnection);
            // accumulate places the array under "consections"; if the template already holds that
            // key, the values are merged into an array instead of replaced.
            jsonconnection.accumulate("consections", conSections);
            // The CONNECTION template must contain a "serviceDays" object; without it get throws
            // and the method returns "".
            JSONObject serviceDaysObj = (JSONObject) jsonconnection.get("serviceDays");
            String selectableBitfield = cmiCon.getOperationDays().getBitfield();
            serviceDaysObj.put("selectable", selectableBitfield);
            // "selected" has the same length as "selectable", with a single '1' at the departure
            // day's offset from the period start. Example: period begins on day 100, departure on
            // day 103, bitfield length 7, so day is 3 and the result is "0001000". An offset
            // outside the bitfield gives all zeros, and a null bitfield gives an empty string.
            char[] selectedBitField = new char[selectableBitfield != null ? selectableBitfield.length() : 0];
            int firstSelectable = cmiCon.getOperationDays().getPeriodBegin().getDaysInt();
            int currentDate = cmiCon.getDepartureDate().getDaysInt();
            int day = currentDate - firstSelectable;
            for (int i = 0; i < selectedBitField.length; i++) {
                selectedBitField[i] = (i == day) ? '1' : '0';
            }
            serviceDaysObj.put("selected", new String(selectedBitField));
            serviceDaysObj.put("begin", cmiCon.getOperationDays().getPeriodBegin().getISO8601Date());
            serviceDaysObj.put("end", cmiCon.getOperationDays().getPeriodEnd().getISO8601Date());

            result = root.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Subscription for interval subscriptions, with no sections and only a weekday pattern under
     * serviceDays.selectedWeekdays. The pattern is read from config key PUSH_DEFAULT_DAYS_REPEAT
     * with "1111100" as fallback. Returns "" on a JSONException.
     */
    private static String buildDefaultSubscription(Context con) {
        Hashtable<String, String> jsonTemplate = AppUtils.readResourceTable(con, "haf_json");
        String subTemplate = jsonTemplate.get("SUBSCRIPTION");
        String cmiTemplate = jsonTemplate.get("CONNECTION");
        String result = "";
        try {
            JSONObject root = (JSONObject) new JSONTokener(subTemplate).nextValue();
            JSONObject subObj = root.getJSONObject("subscription");
            JSONObject jsonconnection = (JSONObject) new JSONTokener(cmiTemplate).nextValue();
            subObj.put("connection", jsonconnection);
            JSONObject serviceDaysObj = (JSONObject) jsonconnection.get("serviceDays");
            serviceDaysObj.put("selectedWeekdays", TalnolorConfig.getInstance().getString("PUSH_DEFAULT_DAYS_REPEAT", "1111100"));
            result = root.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a single section entry for the journey from stop i to stop k of its full stop
     * sequence. A missing or empty sequence returns "" before any template is read.
     */
    private static String buildJourneySubscription(Context con, Journey cmiJourney, int i, int k) {
        String result = "";
        StopSequence seq = cmiJourney.getAllStops();
        if (seq == null || seq.getStopCount() == 0) {
            return result;
        }
        Hashtable<String, String> jsonTemplate = AppUtils.readResourceTable(con, "haf_json");
        String subTemplate = jsonTemplate.get("SUBSCRIPTION");
        String cmiTemplate = jsonTemplate.get("CONNECTION");
        String conSectionTemplate = jsonTemplate.get("CONNSECTION");

        try {
            JSONObject root = (JSONObject) new JSONTokener(subTemplate).nextValue();
            JSONObject subObj = root.getJSONObject("subscription");
            JSONArray conSections = new JSONArray();
            JSONObject jsonConsection = (JSONObject) new JSONTokener(conSectionTemplate).nextValue();
            // Uses the same "xxx" category placeholder and the same line number, journey number
            // and name fallback as connection sections.
            String cat = cmiJourney.getCategory();
            if (cat == null || cat.length() == 0) {
                cat = "xxx";
            }
            jsonConsection.put("c", cat);
            jsonConsection.put("tna", cmiJourney.getName());
            String number = cmiJourney.getLineNumber();
            if ("".equals(number) || number == null) {
                number = cmiJourney.getJourneyNumber();
            }
            if ("".equals(number) || number == null) {
                number = cmiJourney.getName();
            }
            jsonConsection.put("nr", number);
            jsonConsection.put("ss", seq.getStop(i).getLocation().getStationNumber());
            jsonConsection.put("ssName", seq.getStop(i).getLocation().getName());
            jsonConsection.put("st", MyCalendar.convIntDateTimeToMyCalendar(seq.getDepartureDate().getDaysInt(), seq.getStop(i).getDepartureTime()).getISO8601DateTime(true));
            jsonConsection.put("ds", seq.getStop(k).getLocation().getStationNumber());
            jsonConsection.put("dsName", seq.getStop(k).getLocation().getName());
            // Despite its name this holds the arrival time at stop k. A negative value means none
            // is set, so the stop's departure time is used instead.
            int departureTime = seq.getStop(k).getArrivalTime();
            if (departureTime < 0) {
                departureTime = seq.getStop(k).getDepartureTime();
            }
            jsonConsection.put("dt", MyCalendar.convIntDateTimeToMyCalendar(seq.getDepartureDate().getDaysInt(), departureTime).getISO8601DateTime(true));

            conSections.put(jsonConsection);
            JSONObject jsonconnection = (JSONObject) new JSONTokener(cmiTemplate).nextValue();
            subObj.put("connection", jsonconnection);
            jsonconnection.accumulate("consections", conSections);

            JSONObject serviceDaysObj = (JSONObject) jsonconnection.get("serviceDays");
            // Service days are filled only when the sequence has operation days, and then only
            // from the first entry; otherwise serviceDays keeps the template's content.
            if (seq.getOperationDays() != null && seq.getOperationDays().size() > 0) {
                OperationDays operationDays = seq.getOperationDays().get(0).getItem();

                String selectableBitfield = operationDays.getBitfield();
                serviceDaysObj.put("selectable", selectableBitfield);
                char[] selectedBitField = new char[selectableBitfield != null ? selectableBitfield.length() : 0];
                int firstSelectable = operationDays.getPeriodBegin().getDaysInt();
                int currentDate = seq.getDepartureDate().getDaysInt();
                // Same single-bit selection as for connections, with the stop sequence's departure
                // day as the selected day.
                int day = currentDate - firstSelectable;
                for (int count = 0; count < selectedBitField.length; count++) {
                    selectedBitField[count] = (count == day) ? '1' : '0';
                }
                serviceDaysObj.put("selected", new String(selectedBitField));
                serviceDaysObj.put("begin", operationDays.getPeriodBegin().getISO8601Date());
                serviceDaysObj.put("end", operationDays.getPeriodEnd().getISO8601Date());
            }
            result = root.toString();


        } catch (JSONException e) {
        }

        return result;
    }

}
