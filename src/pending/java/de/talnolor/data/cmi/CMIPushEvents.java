/*
 * Turns a parsed push-subscription JSON response into PushEvents answers: type, subscription ids,
 * event counts, event texts, receipt times and status. Each lookup scans the "subscriptions" array
 * for an entry whose "id" matches. If no entry matches, the lookup is handed to an optional
 * chained instance set through setSubevents, so several responses are searched as one list. Event
 * texts come from a "msg" field or are assembled from connection infos by buildConnectionText,
 * using the context's string resources.
 */
package de.talnolor.data.cmi;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushEvents;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMIPushEvents implements PushEvents {

    private final Context context;
    private final JSONObject json;
    /**
     * Returned by getType for every subscription found in this object's json; it is not read per
     * subscription.
     */
    private final int type;

    /**
     * Next link in the lookup chain; null ends every search in this instance.
     */
    private CMIPushEvents subEvents = null;

    public CMIPushEvents(Context con, JSONObject p, int intype) {
        context = con;
        json = p;
        type = intype;
    }

    /**
     * Replaces any earlier link. This instance is searched before the link, so a duplicate id
     * further down the chain is never reached.
     */
    public void setSubevents(CMIPushEvents r) {
        subEvents = r;
    }

    @Override
    public int getType(String subscriptionId) throws JSONException {
        // Returns -1 only when no instance in the whole chain holds the id; a missing
        // "subscriptions" key throws JSONException instead.
        JSONArray subArr = (JSONArray) json.get("subscriptions");
        for (int i = 0; i < subArr.length(); i++) {
            JSONObject subscription = (JSONObject) subArr.get(i);
            if (subscription.getString("id").equals(subscriptionId)) {
                return type;
            }
        }
        if (subEvents != null) {
            return subEvents.getType(subscriptionId);
        }
        return -1;
    }

    @Override
    public Vector<String> getSubscriptionIds() throws JSONException {
        Vector<String> ret = new Vector<>();
        JSONArray subArr = (JSONArray) json.get("subscriptions");
        for (int i = 0; i < subArr.length(); i++) {
            JSONObject subscription = (JSONObject) subArr.get(i);
            // we don't want child subscriptions
            if (!subscription.has("parent") || subscription.getInt("parent") == 0) {
                ret.addElement((String) subscription.getString("id"));
            }
        }
        if (subEvents != null) {
            // Chained ids follow this instance's ids, so the result lists the chain in link order.
            ret.addAll(subEvents.getSubscriptionIds());
        }
        return ret;
    }

    @Override
    public int getEventCount(String subscriptionId) throws JSONException {
        JSONArray subArr = (JSONArray) json.get("subscriptions");
        for (int i = 0; i < subArr.length(); i++) {
            JSONObject subscription = (JSONObject) subArr.get(i);
            if (subscription.getString("id").equals(subscriptionId)) {
                JSONObject statusHistory = subscription.getJSONObject("statusHistory");
                // The count comes from the server's "eventCount" field, not from the length of
                // rtEventHistory, so the two can disagree.
                return statusHistory.getInt("eventCount");
            }
        }
        if (subEvents != null) {
            return subEvents.getEventCount(subscriptionId);
        }
        return 0;
    }

    @Override
    public String getEventMessage(String subscriptionId, int eventNum) throws JSONException {
        JSONArray subArr = (JSONArray) json.get("subscriptions");
        for (int i = 0; i < subArr.length(); i++) {
            JSONObject subscription = (JSONObject) subArr.get(i);
            if (subscription.getString("id").equals(subscriptionId)) {
                JSONObject statusHistory = subscription.getJSONObject("statusHistory");
                // eventNum indexes rtEventHistory directly; an index past its end makes
                // getJSONObject throw JSONException.
                JSONObject rtEventHistoryEvent = statusHistory.getJSONArray("rtEventHistory").getJSONObject(eventNum);
                // A non-empty event-level "msg" is returned as it stands, whatever the config
                // says.
                String Msg = rtEventHistoryEvent.optString("msg", "");
                if (Msg.length() == 0) {
                    JSONObject rtConnectionEventField = rtEventHistoryEvent.getJSONObject("rtConnectionEvent");
                    Msg = rtConnectionEventField.optString("msg", "");
                    // use the server message only if enabled via config and present, otherwise build the text from the connection infos
                    if (!MainConfig.getInstance().useServerMessagesForSinglePush() || Msg.length() == 0) {
                        // Any server message is discarded here. Each connection info becomes one
                        // text block; blank blocks are skipped and the rest are joined with single
                        // newlines.
                        JSONArray rtConsectionInfos = rtConnectionEventField.getJSONArray("rtConsectionInfos");
                        Msg = "";
                        for (int k = 0; k < rtConsectionInfos.length(); k++) {
                            String linePart = buildConnectionText(context, rtConsectionInfos.getJSONObject(k));
                            if (linePart != null && linePart.trim().length() != 0) {
                                if (Msg.length() > 0) {
                                    Msg += "\n";
                                }
                                Msg += linePart;
                            }
                        }
                        // The departed and will-arrive notes each become a separate line, departed
                        // first, and are added after the connection blocks.
                        if (rtConnectionEventField.optBoolean("infoDepartured", false)) {
                            if (Msg.length() > 0) {
                                Msg += "\n";
                            }
                            Msg += context.getString(R.string.haf_push_departed);
                        }
                        if (rtConnectionEventField.optBoolean("infoWillArrive", false)) {
                            if (Msg.length() > 0) {
                                Msg += "\n";
                            }
                            Msg += context.getString(R.string.haf_push_will_arrive);
                        }
                    }
                }
                // Can be an empty string when the event has no message and no connection info
                // produced text.
                return Msg;
            }
        }
        if (subEvents != null) {
            return subEvents.getEventMessage(subscriptionId, eventNum);
        }
        // null means the id was not found anywhere in the chain.
        return null;
    }

    @Override
    public MyCalendar getEventReceived(String subscriptionId, int eventNum) throws JSONException {
        JSONArray subArr = (JSONArray) json.get("subscriptions");
        for (int i = 0; i < subArr.length(); i++) {
            JSONObject subscription = (JSONObject) subArr.get(i);
            if (subscription.getString("id").equals(subscriptionId)) {
                JSONObject statusHistory = subscription.getJSONObject("statusHistory");
                JSONArray rtEventHistory = statusHistory.getJSONArray("rtEventHistory");
                JSONObject rtEventHistoryEvent = rtEventHistory.getJSONObject(eventNum);
                // "received" is required and parsed as an ISO 8601 date-time; a missing key throws
                // JSONException.
                return MyCalendar.convISO8601DateTimeStringToMyCalendar(rtEventHistoryEvent.getString("received"));
            }
        }
        if (subEvents != null) {
            return subEvents.getEventReceived(subscriptionId, eventNum);
        }
        return null;
    }

    @Override
    public MyCalendar getRelevantDate(String subscriptionId, int connectionIndex) throws JSONException {
        // The connection index is treated as an event index, so the relevant date is the time that
        // event was received.
        return getEventReceived(subscriptionId, connectionIndex);
    }

    @Override
    public String getStatus(String subscriptionId) throws JSONException {
        JSONArray subArr = (JSONArray) json.get("subscriptions");
        for (int i = 0; i < subArr.length(); i++) {
            JSONObject msg = (JSONObject) subArr.get(i);
            if (msg.getString("id").equals(subscriptionId)) {
                // The raw "status" string; a matching entry without that key throws JSONException.
                return msg.getString("status");
            }
        }
        if (subEvents != null) {
            return subEvents.getStatus(subscriptionId);
        }
        return null;
    }

    /**
     * Flags xj, xc, xb and xa are read as strings and tested with Boolean.parseBoolean, so only a
     * case-insensitive "true" counts as not possible. A missing flag skips its sentence through
     * the empty catch.
     */
    private String buildConnectionText(Context context, JSONObject rtCI) throws JSONException {
        // For example, c "ICE" and nr "123" give "ICE 123", which is passed into the journey,
        // boarding and alighting sentences.
        String line = rtCI.getString("c") + " " + rtCI.getString("nr");
        String departureName = rtCI.getString("ssName");
        String arrivalName = rtCI.getString("dsName");
        boolean hasMessages = false;
        try {
            JSONArray freeTexts = rtCI.getJSONArray("freeTextIds");
            for (int i = 0; i < freeTexts.length(); i++) {
                String txt = freeTexts.getString(i);
                // One id with either prefix is enough to append the messages note at the very end
                // of the text.
                if (txt != null && (txt.startsWith("HIM_FREETEXT_") || txt.startsWith("RIS_HIM_FREETEXT_"))) {
                    hasMessages = true;
                    break;
                }
            }
        }
        catch (JSONException ex) {
        } // if there is none, we do not have messages.. exception due to missing field is fine
        String msgPostfix = hasMessages ? "\n" + context.getString(R.string.haf_ov_rt_messages) : "";

        StringBuffer strBuild = new StringBuffer();
        String xj = null;
        String xb = null;
        String xa = null;
        try {
            xj = rtCI.getString("xj"); // remembered to know whether at least one of xj, xb, xa is set
            if (Boolean.parseBoolean(xj)) {
                strBuild.append(context.getString(R.string.haf_push_journey_not_possible, departureName, arrivalName, line));
            }
            else {
                strBuild.append(context.getString(R.string.haf_push_journey_possible, departureName, arrivalName, line));
            }
        }
        catch (JSONException ex) {
        }
        try {
            // xc is not stored, so a connection info that has only xc still gets the detailed
            // fallback block below.
            if (Boolean.parseBoolean(rtCI.getString("xc"))) {
                strBuild.append(context.getString(R.string.haf_push_changing_not_possible, arrivalName));
            }
            else {
                strBuild.append(context.getString(R.string.haf_push_changing_possible, arrivalName));
            }
        }
        catch (JSONException ex) {
        }
        try {
            xb = rtCI.getString("xb");
            if (Boolean.parseBoolean(xb)) {
                strBuild.append(context.getString(R.string.haf_push_boarding_not_possible, line, departureName));
            }
            else {
                strBuild.append(context.getString(R.string.haf_push_boarding_possible, line, departureName));
            }
        }
        catch (JSONException ex) {
        }
        try {
            xa = rtCI.getString("xa");

            // Only the alighting sentence gets a newline in front of it; the journey, changing and
            // boarding sentences are joined with no separator.
            if (strBuild.length() > 0) {
                strBuild.append("\n");
            }
            if (Boolean.parseBoolean(xa)) {
                strBuild.append(context.getString(R.string.haf_push_alighting_not_possible, line, arrivalName));
            }
            else {
                strBuild.append(context.getString(R.string.haf_push_alighting_possible, line, arrivalName));
            }
        }
        catch (JSONException ex) {
        }
        // When none of xj, xb and xa is present, the text becomes a timetable block: the line
        // name, then a departure row and an arrival row, each with an optional platform, the time
        // and an optional delay.
        if (xb == null && xj == null && xa == null) {
            if (strBuild.length() > 0) {
                strBuild.append("\n");
            }
            strBuild.append(line);
            strBuild.append("\n");
            strBuild.append(departureName);
            try {
                // The platform is optional; without "sp" the ", platform X" part is left out.
                String pltf = rtCI.getString("sp");
                strBuild.append(", ");
                strBuild.append(context.getString(R.string.haf_platform));
                strBuild.append(" ");
                strBuild.append(pltf);
            }
            catch (JSONException ex) {
            }
            // "st" is required. If it is missing, JSONException leaves this method, and
            // getEventMessage fails with it.
            MyCalendar date = MyCalendar.convISO8601DateTimeStringToMyCalendar(rtCI.getString("st"));
            strBuild.append(" ");
            strBuild.append(context.getString(R.string.haf_departure_short));
            strBuild.append(" ");
            // The date is shown only when the day differs from today. For example, a departure
            // tomorrow reads date then time, and one today shows the time alone.
            if (new MyCalendar().getDaysInt() != date.getDaysInt()) {
                strBuild.append(StringUtils.getNiceDate(context, date, true, StringUtils.DateFormatType.NORMAL));
                strBuild.append(" ");
            }
            strBuild.append(StringUtils.getNiceTime(context, date));
            try {
                // The "sd" delay text follows the time directly; if "sd" is missing, nothing is
                // added.
                strBuild.append(new RealtimeFormatter(context).getDelayAsString(rtCI.getInt("sd"), false));
            }
            catch (JSONException ex) {
            }
            strBuild.append("\n");

            strBuild.append(arrivalName);
            try {
                String pltf = rtCI.getString("dp");
                strBuild.append(", ");
                strBuild.append(context.getString(R.string.haf_platform));
                strBuild.append(" ");
                strBuild.append(pltf);
            }
            catch (JSONException ex) {
            }
            // "dt" is required in the same way as "st" above.
            date = MyCalendar.convISO8601DateTimeStringToMyCalendar(rtCI.getString("dt"));
            strBuild.append(" ");
            strBuild.append(context.getString(R.string.haf_arrival_short));
            strBuild.append(" ");
            if (new MyCalendar().getDaysInt() != date.getDaysInt()) {
                strBuild.append(StringUtils.getNiceDate(context, date, true, StringUtils.DateFormatType.NORMAL));
                strBuild.append(" ");
            }
            strBuild.append(StringUtils.getNiceTime(context, date));

            try {
                // This catch takes any Exception, while the other optional fields catch only
                // JSONException.
                strBuild.append(new RealtimeFormatter(context).getDelayAsString(rtCI.getInt("dd"), false));
            }
            catch (Exception ex) {
            }
        }
        // Empty unless a free-text message id was found; when set it starts with its own newline,
        // so the note lands on a new line.
        strBuild.append(msgPostfix);
        return strBuild.toString();
    }

}
