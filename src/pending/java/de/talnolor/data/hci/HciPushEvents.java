/*
 * Reads subscription data from one HCI result that holds a list of service result frames.
 * getSubscriptionIds uses the first frame whose result is a subscription search and gathers ids
 * from its five subscription lists. The event methods scan the frames for subscription details
 * whose id, in string form, equals the given one. Event indices cover real-time events first and
 * then HIM events: an index below the RT count picks an RT event, and any other index picks HIM
 * event number (index minus RT count). No state is kept beyond the wrapped result, and every call
 * scans the frames again.
 */
package de.talnolor.data.hci;

import de.talnolor.app.PushException;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushEvents;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.ServiceResultSubscrDetails;
import de.talnolor.hci.model.HciServiceResultSubscrSearch;
import de.talnolor.hci.model.HCISubscrEventHIM;
import de.talnolor.hci.model.HCISubscrEventHistory;
import de.talnolor.hci.model.HCISubscrEventRT;
import de.talnolor.hci.model.HciSubscrResultCon;
import de.talnolor.hci.model.HCISubscrResultIntvl;
import de.talnolor.hci.model.HCISubscrResultJourney;
import de.talnolor.hci.model.SubscrResultRss;
import de.talnolor.hci.model.HCISubscrResultStatistics;

import java.util.List;
import java.util.Vector;

public class HciPushEvents implements PushEvents {
    protected final HCIResult result;

    public HciPushEvents(HCIResult result) {
        this.result = result;
    }

    @Override
    public Vector<String> getSubscriptionIds() throws PushException {
        List<ServiceResultFrame> results = result.getSvcResL();
        for (int n = 0; n < results.size(); ++n) {
            // Only the first search frame is used, and the method returns from inside it, so later
            // search frames are never read.
            if (results.get(n).getRes() instanceof HciServiceResultSubscrSearch) {
                Vector<String> subscrIds = new Vector<>();
                HciServiceResultSubscrSearch subscrSearchRes =
                        (HciServiceResultSubscrSearch) results.get(n).getRes();
                if (subscrSearchRes == null) {
                    throw new AssertionError("res == null");
                }
                List<HCISubscrResultIntvl> subscrIntvlList = subscrSearchRes.getIntvlSubscrL();
                // A null list adds nothing. Ids are appended in the order interval, connection,
                // journey, statistics, RSS, each turned into a string by concatenation.
                for (int leg = 0; subscrIntvlList != null && leg < subscrIntvlList.size(); ++leg) {
                    subscrIds.add("" + subscrIntvlList.get(leg).getSubscrId());
                }
                List<HciSubscrResultCon> subscrConList = subscrSearchRes.getConSubscrL();
                for (int leg = 0; subscrConList != null && leg < subscrConList.size(); ++leg) {
                    subscrIds.add("" + subscrConList.get(leg).getSubscrId());
                }
                List<HCISubscrResultJourney> subscrJourneyList = subscrSearchRes.getJnySubscrL();
                for (int leg = 0; subscrJourneyList != null && leg < subscrJourneyList.size(); ++leg) {
                    subscrIds.add("" + subscrJourneyList.get(leg).getSubscrId());
                }
                List<HCISubscrResultStatistics> subscrStatisticsList = subscrSearchRes.getStatSubscrL();
                for (int leg = 0; subscrStatisticsList != null && leg < subscrStatisticsList.size(); ++leg) {
                    subscrIds.add("" + subscrStatisticsList.get(leg).getSubscrId());
                }
                List<SubscrResultRss> subscrRSSList = subscrSearchRes.getRssSubscrL();
                for (int leg = 0; subscrRSSList != null && leg < subscrRSSList.size(); ++leg) {
                    subscrIds.add("" + subscrRSSList.get(leg).getSubscrId());
                }
                return subscrIds;
            }
        }
        // With no search frame, which includes an empty frame list, the caller gets a
        // PushException with code -2.
        throw new PushException(-2, "SubscriptionSearch missing");
    }

    @Override
    public int getEventCount(final String subscriptionId) {
        // The loop does not stop at the first match, so an id found in two details frames adds up
        // the events of both.
        int result = 0;
        List<ServiceResultFrame> res = this.result.getSvcResL();
        for (int n = 0; n < res.size(); ++n) {
            if (res.get(n).getRes() instanceof ServiceResultSubscrDetails) {
                ServiceResultSubscrDetails s = (ServiceResultSubscrDetails) res.get(n).getRes();
                if (s == null) {
                    throw new AssertionError("res != null");
                }
                // The id is compared in its string form, the same form that getSubscriptionIds
                // returns.
                if (subscriptionId.equals("" + s.getSubscrId())) {
                    HCISubscrEventHistory eventHistory = s.getEventHistory();
                    if (eventHistory != null) {
                        // The total is the sum of HIM and RT events, and a null list counts as
                        // zero.
                        if (eventHistory.getHimEvents() != null)
                            result += eventHistory.getHimEvents().size();
                        if (eventHistory.getRtEvents() != null)
                            result += eventHistory.getRtEvents().size();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String getEventMessage(final String subscriptionId, int eventIndex) {
        List<ServiceResultFrame> res = result.getSvcResL();
        for (int n = 0; n < res.size(); ++n) {
            if (res.get(n).getRes() instanceof ServiceResultSubscrDetails) {
                ServiceResultSubscrDetails s = (ServiceResultSubscrDetails) res.get(n).getRes();
                if (s == null) {
                    throw new AssertionError("res != null");
                }
                if (subscriptionId.equals("" + s.getSubscrId())) {
                    HCISubscrEventHistory eventHistory = s.getEventHistory();
                    // A matching frame with no event history is skipped, and the search goes on to
                    // later frames.
                    if (eventHistory != null) {
                        // A null RT event list counts as empty, and eventIndex must be below
                        // the combined size of both lists.
                        int rtCount = eventHistory.getRtEvents() != null ? eventHistory.getRtEvents().size() : 0;
                        // With 2 RT events and 3 HIM events, index 1 gives RT event 1 and index 3
                        // gives HIM event 1.
                        if (eventIndex < rtCount) {
                            return eventHistory.getRtEvents().get(eventIndex).getMsg();

                        } else {
                            String events = eventHistory.getHimEvents().get(eventIndex - rtCount).getContent();
                            // With a title present, the HIM text becomes the title in bold tags,
                            // two line-break tags, then the content; without a title it is the
                            // content alone.
                            events = eventHistory.getHimEvents().get(eventIndex - rtCount).getTitle() != null ? "<b>" + eventHistory.getHimEvents().get(eventIndex - rtCount).getTitle() + "</b><br><br>" + events : events;
                            return events;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public MyCalendar getEventReceived(final String subscriptionId, int eventIndex) {
        List<ServiceResultFrame> res = result.getSvcResL();
        for (int n = 0; n < res.size(); ++n) {
            if (res.get(n).getRes() instanceof ServiceResultSubscrDetails) {
                ServiceResultSubscrDetails s = (ServiceResultSubscrDetails) res.get(n).getRes();
                if (s == null) {
                    throw new AssertionError("res != null");
                }
                if (subscriptionId.equals("" + s.getSubscrId())) {
                    HCISubscrEventHistory eventHistory = s.getEventHistory();
                    if (eventHistory != null) {
                        String received = null;
                        int rtCount = eventHistory.getRtEvents() != null ? eventHistory.getRtEvents().size() : 0;
                        if (eventIndex < rtCount) {
                            received = eventHistory.getRtEvents().get(eventIndex).getReceived();
                        } else {
                            received = eventHistory.getHimEvents().get(eventIndex - rtCount).getReceived();
                        }
                        // The received string is parsed as an ISO 8601 date-time. A null value
                        // falls through to later frames and ends in null if none of them returns a
                        // result.
                        if (received != null)
                            return MyCalendar.convISO8601DateTimeStringToMyCalendar(received);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public MyCalendar getRelevantDate(final String subscriptionId, int eventIndex) {
        List<ServiceResultFrame> res = result.getSvcResL();
        for (int n = 0; n < res.size(); ++n) {
            if (res.get(n).getRes() instanceof ServiceResultSubscrDetails) {
                ServiceResultSubscrDetails s = (ServiceResultSubscrDetails) res.get(n).getRes();
                if (s == null) {
                    throw new AssertionError("res != null");
                }
                if (subscriptionId.equals("" + s.getSubscrId())) {
                    HCISubscrEventHistory eventHistory = s.getEventHistory();
                    if (eventHistory != null) {
                        String date = null;
                        int rtCount = eventHistory.getRtEvents() != null ? eventHistory.getRtEvents().size() : 0;
                        // Uses the same split into RT and HIM events as getEventMessage.
                        if (eventIndex < rtCount)
                            date = eventHistory.getRtEvents().get(eventIndex).getDate();
                        else
                            date = eventHistory.getHimEvents().get(eventIndex - rtCount).getDate();
                        // The event date is converted with the TALNOLOR date helper, and a null date
                        // gives a null result.
                        if (date != null)
                            return HciUtils.getTALNOLORDateFormat(date);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getStatus(final String subscriptionId) {
        List<ServiceResultFrame> res = result.getSvcResL();
        for (int n = 0; n < res.size(); ++n) {
            if (res.get(n).getRes() instanceof ServiceResultSubscrDetails) {
                ServiceResultSubscrDetails s = (ServiceResultSubscrDetails) res.get(n).getRes();
                if (s == null) {
                    throw new AssertionError("res != null");
                }
                if (subscriptionId.equals("" + s.getSubscrId())) {
                    // The first matching frame returns the string form of its status.
                    return s.getStatus().toString();
                }
            }
        }
        return null;
    }

    @Override
    public int getType(final String subscriptionId) {
        // Returns -1 for any subscription id.
        return -1;
    }
}
