/*
 * Persists push subscriptions ("abos") and their received events as strings in the single storage
 * map named by RMSMAP_PUSH, with each value under a key of the form aboId + "." + field. The key
 * IDLIST holds the comma-separated ids, with the most recently stored id first, and it decides
 * which abos the lookups, counters and readers can see. storePushAbo and storeEvents write an abo,
 * getPushAbo reads it back, and delPushAbo removes it. Which field set is written or read, and
 * which concrete abo class is expected, depends on TalnolorConfig's isHCIPushEnabled flag. Every
 * write path ends by recomputing the cached event totals that hasNewEvents and hasEvents read, and
 * most public methods are static synchronized on the class, so nested calls re-enter the same
 * lock.
 */
package de.talnolor.notification.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.PushException;
import de.talnolor.data.Connection;
import de.talnolor.data.GenericPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvents;
import de.talnolor.data.cmi.CMIPushConAbo;
import de.talnolor.data.json.TalnolorSerializer;
import de.talnolor.data.json.JsonJourney;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import de.talnolor.hci.handler.converter.PushDataConverter;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.net.hci.HciHandlerFactory;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.ByteArrayTools;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;

/**
 * Holds no state of its own: everything lives in the storage map, so all instances and threads see
 * the same data through StorageFactory.
 */
public class PushStorage {

    /**
     * Name of the storage map that every method here reads and writes; all keys below live inside
     * it.
     */
    public static final String RMSMAP_PUSH = "push";

    /**
     * A missing key makes Integer.parseInt(null) throw NumberFormatException, so an unset or
     * non-numeric count reads as 0.
     */
    public static synchronized int getLineAboCount() {
        try {
            return Integer.parseInt(StorageFactory.getMap(RMSMAP_PUSH).get("LINE_ABO_COUNT"));
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public static synchronized void setLineAboCount(int count) {
        StorageFactory.getMap(RMSMAP_PUSH).put("LINE_ABO_COUNT", String.valueOf(count));
    }

    /**
     * Marks an abo's events as seen by storing the abo's newest event time as its TIMESTAMP, then
     * recomputes the totals. An id that is not in IDLIST gets a freshly constructed MyCalendar
     * instead, and the key is still written.
     */
    @NonNull
    public static synchronized MyCalendar resetNewEventCount(Context context, String aboId) {
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);

        PushAbo abo = getPushAbo(context, aboId);
        MyCalendar timestamp = abo != null ? abo.getEventsMaxTimestamp() : new MyCalendar();
        // updateTotalEventCounts must run after this write, because it rebuilds each abo through
        // getPushAbo, which reads this TIMESTAMP back before getNewEventCount is asked.
        map.put(aboId + ".TIMESTAMP", Long.toString(timestamp.getTimeInMillis()));
        updateTotalEventCounts(context);
        return timestamp;
    }

    /**
     * Recomputes the two cached totals by fully loading every non-silent abo and summing its
     * counts, so silent abos never add to the totals. It is private and not synchronized itself,
     * but it is only called from synchronized methods.
     */
    private static void updateTotalEventCounts(Context context) {
        int totalNewEventCount = 0;
        int totalEventCount = 0;
        for (String id : getIDListWithoutSilent(context)) {
            PushAbo pa = getPushAbo(context, id);
            if (pa != null) {
                totalNewEventCount += pa.getNewEventCount();
                totalEventCount += pa.getEventCount();
            }
        }
        // The totals are stored as decimal strings, for example "3", and read back only by
        // hasNewEvents and hasEvents.
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        map.put("TOTAL_NEW_EVENT_COUNT", String.valueOf(totalNewEventCount));
        map.put("TOTAL_EVENT_COUNT", String.valueOf(totalEventCount));
    }

    /**
     * Reads only the cached total, so the result reflects the state after the last store, event
     * write, delete or reset. A missing or non-numeric value gives false.
     */
    public static synchronized boolean hasNewEvents(Context context) {
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        String newEventCount = map.get("TOTAL_NEW_EVENT_COUNT");
        if (newEventCount == null) {
            return false;
        }

        try {
            return Integer.parseInt(newEventCount) > 0;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Same as hasNewEvents, but over the cached total of all events; an unset value gives false.
     */
    public static synchronized boolean hasEvents(Context context) {
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        String eventCount = map.get("TOTAL_EVENT_COUNT");
        if (eventCount == null) {
            return false;
        }

        try {
            return Integer.parseInt(eventCount) > 0;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Finds the most recently stored non-silent abo that matches the connection and returns null
     * if none matches. The connection's checksums must be non-null, because equals is called on
     * them.
     */
    public static synchronized String getAboIdForConnection(Context context, Connection con) {
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            String myChecksum = con.getChecksum();
            String myChecksumAnyDay = con.getChecksumAnyDay();

            Vector<String> idlist = getIDListWithoutSilent(context);
            MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
            for (int i = 0; i < idlist.size(); i++) {
                // An exact checksum match wins at once. Because IDLIST lists the newest id first,
                // the first hit is the most recently stored matching abo.
                if (myChecksum.equals(map.get(idlist.get(i) + ".CHECKSUM"))) {
                    return idlist.get(i);
                }

                // This is only evaluated when the any-day checksum matches. The departure day
                // picks one character of the stored weekday bit string: for getDaysInt() == 45, 45
                // % 7 = 3, so the fourth character must be '1'.
                if (myChecksumAnyDay.equals(map.get(idlist.get(i) + ".CHECKSUMANYDAY")) &&
                        map.get(idlist.get(i) + ".SELECTEDWEEKDAYS").charAt(con.getDepartureDate().getDaysInt() % 7) == '1') {
                    return idlist.get(i);
                }
            }
        } else {
            // In this mode storePushAbo writes the any-day checksum under the CHECKSUM key, so the
            // connection's any-day checksum is compared against that key.
            String myChecksumAnyDay = con.getChecksumAnyDay();
            Vector<String> idlist = getIDListWithoutSilent(context);
            MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
            for (int i = 0; i < idlist.size(); i++) {
                if (myChecksumAnyDay.equals(map.get(idlist.get(i) + ".CHECKSUM"))) {
                    return idlist.get(i);
                }
            }

        }
        return null;
    }

    /**
     * Detects whether another stored non-silent abo would duplicate the given one. It skips the
     * abo's own id so that re-storing an existing abo does not match itself. In HCI mode only type
     * 2 is checked by checksum, type 3 is checked by request parameters in either mode, and every
     * other case returns false.
     */
    public static boolean hasSimilarAbo(Context context, PushAbo abo) {
        if (TalnolorConfig.getInstance().isHCIPushEnabled() && abo.getType() == 2) {
            // search for similar ids or similar abos...
            String myChecksum = abo.getChecksum();
            String myChecksumAnyDay = abo.getChecksumAnyDay();
            String selectedWeekdays = weekdaysToBitString(abo.getSelectedWeekdays());

            Vector<String> idlist = getIDListWithoutSilent(context);
            MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
            for (String id : idlist) {
                if (id.equals(abo.getAboId())) {
                    continue;
                }
                // A weekday string of "0000000" means no weekday is selected. Such an abo counts
                // as similar to any abo with the same exact checksum, and the other abo's weekdays
                // are not checked here.
                if (myChecksum.equals(map.get(id + ".CHECKSUM"))
                        && "0000000".equals(selectedWeekdays)) {
                    return true; // a part abo with the same checksum
                }

                // This can be null for an abo stored without weekdays. It is only dereferenced
                // after both checksum conditions hold, since && stops early.
                String existingWeekDays = map.get(id + ".SELECTEDWEEKDAYS");
                if (myChecksumAnyDay.equals(map.get(id + ".CHECKSUMANYDAY"))
                        && !"0000000".equals(selectedWeekdays)
                        && existingWeekDays.equals(selectedWeekdays)) {
                    return true; // a line abo with the same checksum and selected weekdays
                }
            }
        } else if (abo.getType() == 3) {
            // search for similar abos...
            TalnolorConnectionRequestParams rp = abo.getReqParams();
            // The weekdays are encoded before the null check so they can be compared as strings
            // below. An abo without request parameters never counts as similar.
            String selectedWeekdays = weekdaysToBitString(abo.getSelectedWeekdays());
            if (rp == null)
                return false;
            int period = rp.getPeriod();
            int time = rp.getDate().getTimeInt();
            Location start = rp.getStart();
            Location dest = rp.getTarget();
            Location[] via = rp.getViaLocations();

            Vector<String> idlist = getIDListWithoutSilent(context);
            MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);

            for (String id : idlist) {
                if (id.equals(abo.getAboId()))
                    continue;

                String existingWeekDays = map.get(id + ".SELECTEDWEEKDAYS");
                // The cheap weekday comparison runs first. Only candidates with an identical bit
                // string, such as "1111100" against "1111100", have their stored request
                // parameters deserialized.
                if (selectedWeekdays.equals(existingWeekDays)) {
                    TalnolorConnectionRequestParams existingParams = TalnolorRequestParams.deserialize(TalnolorConnectionRequestParams.class, map.get(id + ".RP"));
                    // The option handlers are created again for each weekday-matching candidate
                    // and are used only by the journey-filter comparison.
                    Map<String, HciOptionHandler> handlerMap = HciHandlerFactory.createConnectionOptionsHandlers(context);

                    // All conditions must hold: equal start and target, via arrays equal element
                    // by element (two nulls count as equal for Arrays.equals), equal journey
                    // filters, equal period, and equal getTimeInt values of the dates.
                    if (existingParams != null
                            && existingParams.getStart().equals(start)
                            && existingParams.getTarget().equals(dest)
                            && Arrays.equals(existingParams.getViaLocations(), via)
                            && PushDataConverter.pushJourneyFiltersEqual(existingParams, rp, handlerMap)
                            && existingParams.getPeriod() == period
                            && existingParams.getDate().getTimeInt() == time) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the most recently stored non-silent abo whose REGION matches, or null if none does.
     * Region -1 can never match, because storePushAbo removes REGION instead of writing "-1".
     */
    public static synchronized String getAboIdForRegionId(Context context, int regionId) {
        Vector<String> idlist = getIDListWithoutSilent(context);
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        for (int i = 0; i < idlist.size(); i++) {
            if (("" + regionId).equals(map.get(idlist.get(i) + ".REGION"))) {
                return idlist.get(i);
            }
        }
        return null;
    }

    /**
     * Writes every field of the abo and moves its id to the front of IDLIST. An absent or sentinel
     * value removes its key, so stale values from an earlier store under the same id do not
     * survive. Event entries (COUNT, MESSAGE, RECEIVED, RELEVANTDATE) are not touched, so stored
     * events are kept.
     */
    public static synchronized void storePushAbo(Context context, String aboId, PushAbo abo) {
        // The id is set on the caller's object first, so it carries the id it was stored under.
        abo.setAboId(aboId);
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        putIdFirstInList(map, aboId);

        // The cast depends on the mode: without HCI the abo must be a CMIPushConAbo, otherwise a
        // GenericPushAbo, or a ClassCastException is thrown before the shared fields are written.
        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            CMIPushConAbo con = (CMIPushConAbo) abo;
            map.put(aboId + ".JSON", con.getJsonString());

            if (con.getPauseLimit() != null) {
                map.put(aboId + ".PAUSE", "" + con.getPauseLimit().getTimeInMinutes());
            } else {
                map.remove(aboId + ".PAUSE");
            }
            // The value written is the any-day checksum, which is what the non-HCI branch of
            // getAboIdForConnection compares against.
            if (abo.getChecksum() != null) {
                map.put(aboId + ".CHECKSUM", abo.getChecksumAnyDay());
            } else {
                map.remove(aboId + ".CHECKSUM");
            }
            if (abo.getVTageText() != null) {
                map.put(aboId + ".VTAGETEXT", abo.getVTageText());
            } else {
                map.remove(aboId + ".VTAGETEXT");
            }
        } else {
            GenericPushAbo con = (GenericPushAbo) abo;

            if (con.getPauseLimit() != null) {
                map.put(aboId + ".PAUSE", "" + con.getPauseLimit().getTimeInMinutes());
            } else {
                map.remove(aboId + ".PAUSE");
            }
            // In HCI mode both the exact and the any-day checksum are stored, and both depend on
            // getChecksum being non-null.
            if (abo.getChecksum() != null) {
                map.put(aboId + ".CHECKSUM", con.getChecksum());
            } else {
                map.remove(aboId + ".CHECKSUM");
            }
            if (abo.getChecksum() != null) {
                map.put(aboId + ".CHECKSUMANYDAY", con.getChecksumAnyDay());
            } else {
                map.remove(aboId + ".CHECKSUMANYDAY");
            }
            // The weekdays are always written in this mode, for example
            // {true,false,false,false,false,true,true} becomes "1000011". The array must be
            // non-null.
            boolean[] days = con.getSelectedWeekdays();
            map.put(aboId + ".SELECTEDWEEKDAYS", weekdaysToBitString(days));

            // The flags are joined with commas, so ["A","B"] becomes "A,B". An empty vector stores
            // "", while null removes the key. getPushAbo passes the stored string to
            // addMonitorFlags unchanged.
            StringBuffer flags = new StringBuffer();
            Vector<String> monitorFlags = con.getMonitorFlags();
            if (monitorFlags != null) {
                for (int i = 0; i < monitorFlags.size(); i++) {
                    if (i > 0) {
                        flags.append(",");
                    }
                    flags.append(monitorFlags.get(i));
                }
                map.put(aboId + ".MONITORFLAGS", flags.toString());
            } else {
                map.remove(aboId + ".MONITORFLAGS");
            }

            // Both values are always written as decimal strings and parsed back with
            // Integer.parseInt.
            map.put(aboId + ".INITIALDELAY", "" + con.getNotifyInitialDelay());
            map.put(aboId + ".LEADTIME", "" + con.getNotifyLeadTime());
            if (con.getJourneyDepartureLocation() != null) {
                map.put(aboId + ".STARTSTATION", con.getJourneyDepartureLocation().getLocationAsString());
            } else {
                map.remove(aboId + ".STARTSTATION");
            }

            if (con.getJourneyArrivalLocation() != null) {
                map.put(aboId + ".DESTINATIONSTATION", con.getJourneyArrivalLocation().getLocationAsString());
            } else {
                map.remove(aboId + ".DESTINATIONSTATION");
            }

            // Times are stored as the long from getTimeInMillis and rebuilt with setTimeInMillis
            // when read.
            if (con.getJourneyDepartureTime() != null) {
                map.put(aboId + ".JNYSTARTTIME", "" + con.getJourneyDepartureTime().getTimeInMillis());
            } else {
                map.remove(aboId + ".JNYSTARTTIME");
            }

            if (con.getJourneyArrivalTime() != null) {
                map.put(aboId + ".JNYDESTTIME", "" + con.getJourneyArrivalTime().getTimeInMillis());
            } else {
                map.remove(aboId + ".JNYDESTTIME");
            }

            // -1 acts as "not set" for the region id and NO_RT_INFO_MSG. Such values are removed
            // rather than stored, so a reload leaves them at the builder's default.
            if (con.getRegionId() != -1) {
                map.put(aboId + ".REGION", "" + con.getRegionId());
            } else {
                map.remove(aboId + ".REGION");
            }

            if (con.getNoRtInfoMsg() != -1) {
                map.put(aboId + ".NO_RT_INFO_MSG", "" + con.getNoRtInfoMsg());
            } else {
                map.remove(aboId + ".NO_RT_INFO_MSG");
            }

            if (con.getRegionName() != null) {
                map.put(aboId + ".REGIONNAME", "" + con.getRegionName());
            } else {
                map.remove(aboId + ".REGIONNAME");
            }
            // Boolean flags are stored as "1" or removed. Readers test "1".equals(...), so an
            // absent key reads as false.
            if (abo.isNoSound()) {
                map.put(aboId + ".NOSOUND", "1");
            } else {
                map.remove(aboId + ".NOSOUND");
            }
        }

        // The journey is kept as JSON text and re-parsed with Gson's JsonParser in getPushAbo.
        if (abo.getJourney() != null) {
            map.put(aboId + ".JOURNEY", new JsonJourney(abo.getJourney()).toJson().toString());
        } else {
            map.remove(aboId + ".JOURNEY");
        }

        if (abo.getConnection() != null) {
            map.put(aboId + ".CONNECTION", TalnolorSerializer.serializeConnection(abo.getConnection()));
        } else {
            map.remove(aboId + ".CONNECTION");
        }

        // The request parameters are stored in their own serialized form. hasSimilarAbo and
        // getPushAbo deserialize them as TalnolorConnectionRequestParams.
        if (abo.getReqParams() != null) {
            map.put(aboId + ".RP", "" + abo.getReqParams().serialize());
        } else {
            map.remove(aboId + ".RP");
        }
        if (abo.getTimestamp() != null) {
            map.put(aboId + ".TIMESTAMP", "" + abo.getTimestamp().getTimeInMillis());
        } else {
            map.remove(aboId + ".TIMESTAMP");
        }
        map.put(aboId + ".status", abo.getStatus());
        if (abo.getPartDescription() != null) {
            map.put(aboId + ".PARTDESC", abo.getPartDescription());
        } else {
            map.remove(aboId + ".PARTDESC");
        }

        if (abo.isNavigationAbo()) {
            map.put(aboId + ".NAVIGATIONABO", "1");
        } else {
            map.remove(aboId + ".NAVIGATIONABO");
        }

        if (abo.isSilentAbo()) {
            map.put(aboId + ".SILENTABO", "1");
        } else {
            map.remove(aboId + ".SILENTABO");
        }

        // Channel ids are joined with ";", so ["a","b"] becomes "a;b". An empty list stores "",
        // which getPushAbo treats as no channels.
        map.put(aboId + ".SUBSCRIBEDCHANNELS", TextUtils.join(";", abo.getSubscribedChannelIds()));

        // The totals are recomputed because a new abo, changed events or a changed silent flag can
        // change both sums.
        updateTotalEventCounts(context);
    }

    /**
     * For each subscription in the event batch that is in IDLIST (silent ones included) and has a
     * status, this rewrites the status, the count and the indexed entries 0..count-1, then deletes
     * leftover higher indices. A null message, received time or relevant date leaves any earlier
     * value at that index in place.
     */
    public static synchronized void storeEvents(Context context, PushEvents evt) throws PushException, JSONException {
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        String aboID;
        Vector<String> subscriptionIDs = evt.getSubscriptionIds();
        for (int i = 0; i < subscriptionIDs.size(); i++) {
            aboID = subscriptionIDs.get(i);
            // avoid inserting unknown subscriptions
            if (!containsAbo(context, aboID)) {
                continue;
            }
            if (evt.getStatus(aboID) == null) {
                continue;
            }

            // set new status if available
            int j;
            // The status is written before the events. An abo whose batch has no status is skipped
            // entirely and keeps its old events.
            map.put(aboID + ".status", evt.getStatus(aboID));

            // add all events to the lists
            map.put(aboID + ".COUNT", "" + evt.getEventCount(aboID));
            // getEventCount is queried on each pass and must stay constant while this loop runs.
            for (j = 0; j < evt.getEventCount(aboID); j++) {
                String msg = evt.getEventMessage(aboID, j);
                if (msg != null) {
                    map.put(aboID + ".MESSAGE." + j, msg);
                }
                MyCalendar recv = evt.getEventReceived(aboID, j);
                if (recv != null) {
                    map.put(aboID + ".RECEIVED." + j, "" + recv.getTimeInMillis());
                }

                MyCalendar date = evt.getRelevantDate(aboID, j);
                if (date != null) {
                    map.put(aboID + ".RELEVANTDATE." + j, "" + date.getTimeInMillis());
                }
            }
            // The leftover entries are trimmed. If 5 events were stored before and 3 arrive now,
            // indices 0..2 are overwritten and 3 and 4 are removed. The loop stops at the first
            // index with no MESSAGE key.
            j = evt.getEventCount(aboID);
            while (map.containsKey(aboID + ".MESSAGE." + j)) {
                map.remove(aboID + ".MESSAGE." + j);
                map.remove(aboID + ".RELEVANTDATE." + j);
                map.remove(aboID + ".RECEIVED." + j);
                j++;
            }
        }
        // The totals are updated once after all subscriptions instead of once per abo.
        updateTotalEventCounts(context);
    }

    /**
     * Removes the id from IDLIST and removes every per-abo key. If IDLIST is missing, it returns
     * without touching any key.
     */
    public static synchronized void delPushAbo(Context context, String aboId) {
        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        String idlist;
        if ((idlist = map.get("IDLIST")) == null) {
            return;
        }
        // Wrapping the list in commas makes only whole ids match. For "a,b,c", deleting "b" turns
        // ",a,b,c," into ",a,c,".
        idlist = ("," + idlist + ",").replace("," + aboId + ",", ",");
        // Commas become spaces so that trim drops the outer separators: ",a,c," becomes "a c" and
        // then "a,c". Deleting the last id leaves "", which getIDList reads as empty. Ids
        // therefore must not contain spaces or commas.
        idlist = idlist.replace(",", " ").trim();
        idlist = idlist.replace(" ", ",");
        map.put("IDLIST", idlist);

        // The list covers every key that storePushAbo and storeEvents write for an abo.
        map.remove(aboId + ".JSON");
        map.remove(aboId + ".CHECKSUM");
        map.remove(aboId + ".CHECKSUMANYDAY");
        map.remove(aboId + ".CONNECTION");
        map.remove(aboId + ".RP");
        map.remove(aboId + ".VTAGETEXT");
        map.remove(aboId + ".TIMESTAMP");
        map.remove(aboId + ".status");
        map.remove(aboId + ".PARTDESC");
        map.remove(aboId + ".PAUSE");
        map.remove(aboId + ".SELECTEDWEEKDAYS");
        map.remove(aboId + ".MONITORFLAGS");
        map.remove(aboId + ".LEADTIME");
        map.remove(aboId + ".INITIALDELAY");
        map.remove(aboId + ".NAVIGATIONABO");
        map.remove(aboId + ".SILENTABO");
        map.remove(aboId + ".NOSOUND");

        map.remove(aboId + ".JOURNEY");
        map.remove(aboId + ".STARTSTATION");
        map.remove(aboId + ".DESTINATIONSTATION");
        map.remove(aboId + ".REGION");
        map.remove(aboId + ".REGIONNAME");
        map.remove(aboId + ".JNYSTARTTIME");
        map.remove(aboId + ".JNYDESTTIME");
        map.remove(aboId + ".NO_RT_INFO_MSG");
        map.remove(aboId + ".COUNT");
        map.remove(aboId + ".SUBSCRIBEDCHANNELS");

        // The event entries are removed index by index until the first index without a MESSAGE
        // key.
        int j = 0; // remove all events from the list
        while (map.containsKey(aboId + ".MESSAGE." + j)) {
            map.remove(aboId + ".MESSAGE." + j);
            map.remove(aboId + ".RELEVANTDATE." + j);
            map.remove(aboId + ".RECEIVED." + j);
            j++;
        }
        updateTotalEventCounts(context);
    }

    /**
     * Moves or inserts the id at the front of IDLIST. For "a,b,c", storing "c" gives "c,a,b" and
     * storing "d" gives "d,a,b,c". A missing or empty list becomes just the id.
     */
    private static void putIdFirstInList(MapStorage map, String aboId) {
        String idlist = map.get("IDLIST");
        String[] ids = ByteArrayTools.toArray(idlist, ",");
        if (ids == null || ids.length == 0 || ids[0].length() == 0) {
            map.put("IDLIST", aboId);
            return;
        }
        // remove aboId from idlist
        Vector<String> v = new Vector<>();
        // Any earlier copy of the id is dropped, so each id appears only once in the rebuilt list.
        for (int i = 0; i < ids.length; i++) {
            if (!ids[i].equals(aboId)) {
                v.addElement(ids[i]);
            }
        }
        // insert aboId as first element
        v.insertElementAt(aboId, 0);
        // build the list string starting with aboId
        for (int i = 1; i < v.size(); i++) {
            // The aboId parameter doubles as the string builder, since the id is already the first
            // element.
            aboId += ("," + (String) v.elementAt(i));
        }
        map.put("IDLIST", aboId);
    }

    /**
     * Silent abos count as contained. IDLIST is parsed again on every call.
     */
    public static synchronized boolean containsAbo(Context context, String aboId) {
        Vector<String> v = getIDList(context);
        return v.contains(aboId);
    }

    /**
     * Returns false for ids that are not in IDLIST, and true only for the stored value "1".
     */
    public static synchronized boolean isSilentAbo(Context context, String aboId) {
        if (!containsAbo(context, aboId)) {
            return false;
        }

        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        try {
            return "1".equals(map.get(aboId + ".SILENTABO"));
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized boolean isNavigationAbo(Context context, String aboId) {
        if (!containsAbo(context, aboId)) {
            return false;
        }

        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        try {
            return "1".equals(map.get(aboId + ".NAVIGATIONABO"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a new vector in stored order, newest first. It is empty when IDLIST is missing or
     * its first element is empty, for example the "" left after deleting the last id.
     */
    public static synchronized Vector<String> getIDList(Context context) {
        Vector<String> v = new Vector<>();
        String idlist = StorageFactory.getMap(RMSMAP_PUSH).get("IDLIST");
        String[] ids = ByteArrayTools.toArray(idlist, ",");
        if (ids == null || ids.length <= 0) {
            return v;
        }
        if (ids[0].length() <= 0) {
            return v;
        }
        for (String id : ids) {
            v.addElement(id);
        }
        return v;
    }

    /**
     * Like getIDList, but it drops ids flagged silent. Each isSilentAbo call parses IDLIST again
     * through containsAbo.
     */
    public static synchronized Vector<String> getIDListWithoutSilent(Context context) {
        Vector<String> v = new Vector<>();
        String idlist = StorageFactory.getMap(RMSMAP_PUSH).get("IDLIST");
        String ids[] = ByteArrayTools.toArray(idlist, ",");
        if (ids == null || ids.length <= 0) {
            return v;
        }
        if (ids[0].length() <= 0) {
            return v;
        }
        for (String id : ids) {
            if (!isSilentAbo(context, id)) {
                v.addElement(id);
            }
        }
        return v;
    }

    /**
     * Rebuilds an abo from its stored keys, or returns null if the id is not in IDLIST. In HCI
     * mode each field is read inside its own try, so a missing or unparsable value leaves only
     * that field at its default and the other fields still load.
     */
    public static synchronized PushAbo getPushAbo(Context context, String aboId) {
        if (!containsAbo(context, aboId)) {
            return null;
        }

        MapStorage map = StorageFactory.getMap(RMSMAP_PUSH);
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            GenericPushAbo.Builder builder = new GenericPushAbo.Builder();
            builder.setStatus(map.get(aboId + ".status"));
            try {
                builder.setPartDescription(map.get(aboId + ".PARTDESC"));
            } catch (Exception e) {
            }
            try {
                builder.setConnection(TalnolorSerializer.deserializeConnection(map.get(aboId + ".CONNECTION")));
            } catch (Exception e) {
            }
            try {
                // A missing JOURNEY key makes parsing fail inside this try, so the journey stays
                // unset.
                JsonElement jElem = new JsonParser().parse(map.get(aboId + ".JOURNEY"));
                builder.setJourney(new JsonJourney(jElem.getAsJsonObject()));
            } catch (Exception e) {
            }
            try {
                builder.setJourneyDepartureLocation(Location.createLocation(map.get(aboId + ".STARTSTATION")));
            } catch (Exception e) {
            }
            try {
                builder.setJourneyArrivalLocation(Location.createLocation(map.get(aboId + ".DESTINATIONSTATION")));
            } catch (Exception e) {
            }
            try {
                // A missing REGION makes Integer.parseInt(null) throw, so the builder keeps its
                // default region id.
                builder.setRegionId(Integer.parseInt(map.get(aboId + ".REGION")));
            } catch (Exception e) {
            }
            try {
                builder.setRegionName(map.get(aboId + ".REGIONNAME"));
            } catch (Exception e) {
            }
            try {
                builder.setJourneyDepartureTime(new MyCalendar().setTimeInMillis(Long.parseLong(map.get(aboId + ".JNYSTARTTIME"))));
            } catch (Exception e) {
            }
            try {
                builder.setJourneyArrivalTime(new MyCalendar().setTimeInMillis(Long.parseLong(map.get(aboId + ".JNYDESTTIME"))));
            } catch (Exception e) {
            }
            try {
                builder.setReqParams(TalnolorRequestParams.deserialize(TalnolorConnectionRequestParams.class, map.get(aboId + ".RP")));
            } catch (Exception e) {
            }

            try {
                String subscribedChannels = map.get(aboId + ".SUBSCRIBEDCHANNELS");
                // An empty or missing value leaves the channel list unset. Otherwise "a;b" gives
                // ["a","b"].
                if (!TextUtils.isEmpty(subscribedChannels)) {
                    builder.setSubscribedChannelIds(Arrays.asList(subscribedChannels.split(";")));
                }
            } catch (Exception e) {
            }

            // The abo is built first; the remaining fields, events included, are set on the built
            // object directly.
            GenericPushAbo abo = builder.build();

            // Events are rebuilt from COUNT plus the RECEIVED and MESSAGE entries for indices
            // 0..count-1. RELEVANTDATE is not read back.
            try {
                int count = Integer.parseInt(map.get(aboId + ".COUNT"));
                long lTimestamp;
                Vector vMessages = new Vector<>();
                Vector<MyCalendar> vDate = new Vector<>();

                for (int j = 0; j < count; j++) {
                    // If any index lacks a RECEIVED entry, parseLong fails and the catch below
                    // replaces the whole list with null messages, not just that entry.
                    lTimestamp = Long.parseLong(map.get(aboId + ".RECEIVED." + j));
                    vDate.add(new MyCalendar().setTimeInMillis(lTimestamp));
                    vMessages.add(map.get(aboId + ".MESSAGE." + j));
                }
                abo.setMessages(vDate, vMessages);
            } catch (Exception e) {
                abo.setMessages(null, null);
            }

            try {
                abo.setTimestamp(new MyCalendar().setTimeInMillis(Long.parseLong(map.get(aboId + ".TIMESTAMP"))));
            } catch (Exception e) {
            }

            try {
                String pause = map.get(aboId + ".PAUSE");
                // The stored minute value from getTimeInMinutes is passed to the MyCalendar(int)
                // constructor.
                abo.setPauseLimit(new MyCalendar(Integer.parseInt(pause)));
            } catch (Exception e) {
            }

            try {
                abo.addMonitorFlags(map.get(aboId + ".MONITORFLAGS"));
            } catch (Exception e) {
            }

            try {
                abo.setNotifyLeadTime(Integer.parseInt(map.get(aboId + ".LEADTIME")));
            } catch (Exception e) {
            }

            try {
                abo.setNotifyInitialDelay(Integer.parseInt(map.get(aboId + ".INITIALDELAY")));
            } catch (Exception e) {
            }

            try {
                abo.setNoRtInfoMsg(Integer.parseInt(map.get(aboId + ".NO_RT_INFO_MSG")));
            } catch (Exception e) {
            }

            // "1000011" decodes to [true,false,false,false,false,true,true]. A missing or shorter
            // string throws inside the loop, so setSelectedWeekdays is skipped rather than applied
            // half-filled.
            try {
                String selectedWeekdays = map.get(aboId + ".SELECTEDWEEKDAYS");
                boolean days[] = new boolean[7];
                for (int i = 0; i < days.length; i++) {
                    days[i] = selectedWeekdays.charAt(i) == '1';
                }
                abo.setSelectedWeekdays(days);
            } catch (Exception e) {
            }

            try {
                abo.setNavigationAbo("1".equals(map.get(aboId + ".NAVIGATIONABO")));
            } catch (Exception e) {
            }

            try {
                abo.setSilentAbo("1".equals(map.get(aboId + ".SILENTABO")));
            } catch (Exception e) {
            }

            try {
                abo.setNoSound("1".equals(map.get(aboId + ".NOSOUND")));
            } catch (Exception e) {
            }

            // The id is set last, on whichever path the fields took.
            abo.setAboId(aboId);
            return abo;
        } else {
            // Here CHECKSUM holds the any-day checksum written in this mode, passed as the
            // checksum argument.
            CMIPushConAbo abo = new CMIPushConAbo(map.get(aboId + ".status"),
                    map.get(aboId + ".JSON"),
                    TalnolorRequestParams.deserialize(TalnolorConnectionRequestParams.class, map.get(aboId + ".RP")),
                    map.get(aboId + ".VTAGETEXT"),
                    map.get(aboId + ".CHECKSUM"));

            try {
                abo.setTimestamp(new MyCalendar().setTimeInMillis(Long.parseLong(map.get(aboId + ".TIMESTAMP"))));
            } catch (Exception e) {
            }

            // Events are rebuilt the same way as in the HCI branch: one missing RECEIVED entry
            // nulls the whole list.
            try {
                int count = Integer.parseInt(map.get(aboId + ".COUNT"));
                long lTimestamp;
                Vector vMessages = new Vector<>();
                Vector<MyCalendar> vDate = new Vector<>();

                for (int j = 0; j < count; j++) {
                    lTimestamp = Long.parseLong(map.get(aboId + ".RECEIVED." + j));
                    vDate.add(new MyCalendar().setTimeInMillis(lTimestamp));
                    vMessages.add(map.get(aboId + ".MESSAGE." + j));
                }
                abo.setMessages(vDate, vMessages);
            } catch (Exception e) {
                abo.setMessages(null, null);
            }

            try {
                abo.setPartDescription(map.get(aboId + ".PARTDESC"));
            } catch (Exception e) {
            }

            try {
                String pause = map.get(aboId + ".PAUSE");
                abo.setPauseLimit(new MyCalendar(Integer.parseInt(pause)));
            } catch (Exception e) {
            }

            try {
                abo.setConnection(TalnolorSerializer.deserializeConnection(map.get(aboId + ".CONNECTION")));
            } catch (Exception e) {
            }

            try {
                abo.setNavigationAbo("1".equals(map.get(aboId + ".NAVIGATIONABO")));
            } catch (Exception e) {
            }

            try {
                abo.setSilentAbo("1".equals(map.get(aboId + ".SILENTABO")));
            } catch (Exception e) {
            }

            abo.setAboId(aboId);
            return abo;
        }
    }

    /**
     * Moves abos from old ids (keys) to new ids (values). All old abos are loaded and deleted
     * before any is stored again. With {a->b, b->c} this keeps both, while a single pass would
     * store a's data as b and then delete it while handling b.
     */
    public static synchronized void updateSubscriptonIDs(Context context, Hashtable<String, String> hash) {
        Hashtable<Object, Object> hashCons = new Hashtable<>();
        Enumeration<String> e;
        Enumeration<String> el;

        String key, element;
        PushAbo con;

        e = hash.keys();
        while (e.hasMoreElements()) {
            key = e.nextElement();
            // Unknown old ids yield null and are not carried over, but delPushAbo still runs for
            // them.
            con = getPushAbo(context, key);
            if (con != null) {
                // If two old ids map to the same new id, the later one in Hashtable order
                // overwrites the earlier, and that order is not specified.
                hashCons.put(hash.get(key), con);
            }
            // Deleting also removes the old id's event entries. storePushAbo does not write
            // events, so the abo under its new id starts without stored events.
            delPushAbo(context, key);
        }
        el = hash.elements();
        while (el.hasMoreElements()) {
            element = el.nextElement();
            con = (PushAbo) hashCons.get(element);
            if (con != null) {
                // Each store moves its id to the front of IDLIST, so the final order follows the
                // Hashtable's value enumeration.
                storePushAbo(context, element, con);
            }
        }
    }

    @Deprecated
    public static synchronized boolean isGlobalPaused(Context context) {
        // A missing flag reads as not paused; only "1" means paused.
        return "1".equals(StorageFactory.getMap(RMSMAP_PUSH).get("GLOBAL_PAUSE"));
    }

    @Deprecated
    public static synchronized void setGlobalPaused(Context context, boolean paused) {
        // The flag is written as "1" or "0" instead of being removed.
        StorageFactory.getMap(RMSMAP_PUSH).put("GLOBAL_PAUSE", paused ? "1" : "0");
    }

    /**
     * Produces one character per array entry in index order, '1' for true and '0' for false. The
     * readers assume seven characters.
     */
    private static String weekdaysToBitString(boolean[] days) {
        String s = "";
        for (boolean day : days) {
            if (day) {
                s += "1";
            } else {
                s += "0";
            }
        }
        return s; // bitstring
    }

    /**
     * delete all stored push data
     */
    public static void clearAll() {
        // Clears the whole map: IDLIST, every per-abo key, the cached totals, LINE_ABO_COUNT and
        // GLOBAL_PAUSE.
        StorageFactory.getMap(RMSMAP_PUSH).clear();
    }
}
