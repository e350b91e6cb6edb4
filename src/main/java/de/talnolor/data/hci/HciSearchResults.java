/*
 * Exposes subscription results from an HCI response as TextResources keyed by subscription id. The
 * constructor collects the details of every subscription-detail frame into subscriptions. getText,
 * getTime, getDate, getIndex and getValue look up the first entry whose key, as a string, equals
 * the given key, and read its description or its realtime event history. getNames works on the
 * frames instead: it takes the first subscription-search result and lists the ids of all its
 * subscription kinds.
 */
package de.talnolor.data.hci;

import de.talnolor.app.CodedException;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.TextResources;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HciSubscrResultCon;
import de.talnolor.hci.model.HCISubscrResultIntvl;
import de.talnolor.hci.model.HCISubscrResultJourney;
import de.talnolor.hci.model.HCISubscrResultStatistics;
import de.talnolor.hci.model.HciServiceResultSubscrSearch;
import de.talnolor.hci.model.ServiceDetails;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.ServiceResultSubscrDetails;
import de.talnolor.hci.model.SubscrEventHistory;
import de.talnolor.hci.model.SubscrResultRss;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HciSearchResults implements TextResources {
    public final HCIResult response;
    /**
     * Filled in frame order by loadSubscriptions; lookups stop at the first match, so a later
     * entry with the same key is never reached.
     */
    public List<ServiceDetails> subscriptions;

    public HciSearchResults(HCIResult response) {
        this.response = response;

        loadSubscriptions(response);
    }

    @Override
    public String getText(String key, int line) {
        SubscrEventHistory history = findSubscription(key);

        if (history != null && history.getRtEvents() != null) {
            if(line<history.getRtEvents().size())
                return history.getRtEvents().get(line).getMsg();
        }


        return null;
    }

    @Override
    @SneakyThrows
    public Vector<String> getNames() {
        List<ServiceResultFrame> frameList = response.getSvcResL();
        // Only the first subscription-search frame is used; its ids are returned as soon as it is
        // found.
        for (int i = 0; i < frameList.size(); i++) {
            ServiceResultFrame frame = frameList.get(i);

            if (frame.getResult() instanceof HciServiceResultSubscrSearch) {
                Vector<String> vectorRetval = new Vector<>();

                HciServiceResultSubscrSearch res = (HciServiceResultSubscrSearch) frame.getResult();
                if (res == null) {
                    throw new AssertionError("res == null");
                }

                List<HCISubscrResultIntvl> intervalList = res.getIntvlSubscrList();
                for (int j = 0; intervalList != null && j < intervalList.size(); j++) {
                    HCISubscrResultIntvl intervalResult = intervalList.get(j);
                    // Ids are added as interval, then connection, journey, statistics and RSS
                    // subscriptions. "" + id converts like String.valueOf, so these names compare
                    // with keys the same way isOtherKey does. A null list is skipped by the loop
                    // condition.
                    vectorRetval.add("" + intervalResult.getSubscrId());
                }

                List<HciSubscrResultCon> connectionList = res.getConSubscrList();
                for (int j = 0; connectionList != null && j < connectionList.size(); j++) {
                    HciSubscrResultCon connectionResult = connectionList.get(j);
                    vectorRetval.add("" + connectionResult.getSubscrId());
                }

                List<HCISubscrResultJourney> journeyList = res.getJnySubscrList();
                for (int j = 0; journeyList != null && j < journeyList.size(); j++) {
                    HCISubscrResultJourney journeyResult = journeyList.get(j);
                    vectorRetval.add("" + journeyResult.getSubscrId());
                }

                List<HCISubscrResultStatistics> statisticsList = res.getStatSubscrList();
                for (int j = 0; statisticsList != null && j < statisticsList.size(); j++) {
                    HCISubscrResultStatistics statisticsResult = statisticsList.get(j);
                    vectorRetval.add("" + statisticsResult.getSubscrId());
                }

                List<SubscrResultRss> rssList = res.getRssSubscrList();
                for (int j = 0; rssList != null && j < rssList.size(); j++) {
                    SubscrResultRss rssResult = rssList.get(j);
                    vectorRetval.add("" + rssResult.getSubscrId());
                }

                return vectorRetval;
            }
        }

        // Without a search frame, the checked CodedException with code -2 leaves this method even
        // though no throws clause is declared.
        throw sneakyThrow(new CodedException(-2, "SubscriptionSearch missing"));
    }

    /** Throws a checked exception where no throws clause is declared (what @SneakyThrows does). */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so the given throwable propagates unchanged.
        // The RuntimeException return type lets a caller write "throw sneakyThrow(...)" so that
        // the method visibly ends there.
        throw (T) thrown;
    }

    @Override
    public DateTimeValue getTime(String key, int index) {
        SubscrEventHistory history = findSubscription(key);

        if (history != null) {
            // index selects one realtime event of the history; its received timestamp is parsed.
            return DateTimeValue.parse(history.getRtEvents().get(index).getReceived());
        }

        return null;
    }

    @Override
    public DateTimeValue getDate(String key, int index) {
        SubscrEventHistory history = findSubscription(key);

        if (history != null) {
            // Unlike getTime, this parses the event's date field through parseDate.
            return HciConvertersKt.parseDate(history.getRtEvents().get(index).getDate());
        }

        return null;
    }

    @Override
    public int getIndex(String key) {
        SubscrEventHistory history = findSubscription(key);

        // Gives the number of realtime events, which is 0 for an unknown key or a missing list; a
        // history with 3 events gives 3.
        int i = 0;
        if (history != null && history.getRtEvents() != null) {
            i += history.getRtEvents().size();
        }

        return i;
    }

    @Override
    public String getValue(String key) {
        for (int i = 0; i < subscriptions.size(); i++) {
            ServiceDetails serviceDetails = subscriptions.get(i);
            if (!isOtherKey(key, serviceDetails)) {
                // This is the first matching subscription's description, turned into a string.
                return serviceDetails.getDescription().toString();
            }
        }

        return null;
    }

    public final SubscrEventHistory findSubscription(String key) {
        for (int i = 0; i < subscriptions.size(); i++) {
            ServiceDetails serviceDetails = subscriptions.get(i);
            if (!isOtherKey(key, serviceDetails)) {
                return serviceDetails.getHistory();
            }
        }
        return null;
    }

    public final boolean isOtherKey(String key, ServiceDetails serviceDetails) {
        // Returns true when the key differs, so callers negate it to find a match. For example, a
        // getKey of 42 matches key "42". key must not be null.
        return !key.equals(String.valueOf(serviceDetails.getKey()));
    }

    public final void loadSubscriptions(HCIResult response) {
        subscriptions = new ArrayList<>();

        List<ServiceResultFrame> frameList = response.getSvcResL();
        for (int i = 0; i < frameList.size(); i++) {
            ServiceResultFrame frame = frameList.get(i);

            // Frames of other types, and detail frames without details, add nothing.
            if (frame.getResult() instanceof ServiceResultSubscrDetails) {
                ServiceResultSubscrDetails res = (ServiceResultSubscrDetails) frame.getResult();

                if (res == null) {
                    throw new AssertionError("res != null");
                }
                if (res.getDetails() != null) {
                    subscriptions.add(res.getDetails());
                }
            }
        }
    }
}
