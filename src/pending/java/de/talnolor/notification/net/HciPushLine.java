/*
 * Implements the PushLine hooks for line subscriptions kept as several generic abos per line, one
 * per time interval. Subscribing turns the webview filter into abos through
 * HciPushLineFilterConverter, then sends a subscribe for each reused or new abo and an unsubscribe
 * for each surplus one. Unsubscribing removes every abo held for the line. Fetching collects all
 * subscription ids, loads their details, keeps only type 5 abos, renews those close to expiry and
 * wraps them in an HciPushLineList.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.app.InternetException;
import de.talnolor.app.PushException;
import de.talnolor.data.GenericPushAbo;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushLineList;
import de.talnolor.data.SubscriptionDetailsResult;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This class is responsible for the Push Line functionality of the application.
 * It will directly subscribe or unsubscribe.
 * Tasks done
 * - renew expiring subscriptions
 * - Delete excess subscriptions on one line
 * Objects used:
 * - HciPushLineFilterConverter
 * - GenericPushAbo
 */
public class HciPushLine extends PushLine {

    protected HciPushLine(@NonNull Context context, @NonNull Callback callback) {
        super(context, callback);
    }

    @Override
    protected int performSubscribeRequest(@NonNull String nodeId, @Nullable String aboFilterString) throws InternetException, PushException, JSONException {
        int subscribeRequestCount = 0;

        // A null filter, one with fewer than two chunks, or one whose first chunk is not "1"
        // yields a converter without weekdays, which makes toPushAbos reuse the first existing abo
        // or create one without an interval.
        HciPushLineFilterConverter filter = HciPushLineFilterConverter.fromWebString(aboFilterString);
        // These come from the last fetched list, sorted by AboSortComparator, so intervals are
        // paired with existing abos in that order.
        List<GenericPushAbo> origin = pushLineList.getAbos(nodeId);
        List<GenericPushAbo> adjustedAbos = new ArrayList<>();
        List<GenericPushAbo> unsubscribeAbos = new ArrayList<>();
        // The i-th interval reuses the i-th existing abo, keeping its abo id, or gets a new abo.
        // Existing abos beyond the number of subscribe requests go to unsubscribeAbos; for
        // example, 3 existing abos and 2 intervals give 2 subscribes and 1 unsubscribe. Reused
        // abos are changed in place, so the cached list sees the new intervals.
        filter.toPushAbos(nodeId, origin, adjustedAbos, unsubscribeAbos);

        for (PushAbo abo : adjustedAbos) {
            // An exception here ends the method, so none of the unsubscribes below are sent.
            TalnolorSubscriptionRequest.subscribe(context, NetworkSessionFactory.createNetworkSession(context), abo);
            subscribeRequestCount++;
        }

        // Surplus abos are removed only after every subscribe went through, each with its own abo
        // id and type.
        for (PushAbo abo : unsubscribeAbos) {
            TalnolorSubscriptionRequest.unsubscribe(context, NetworkSessionFactory.createNetworkSession(context), PushRegistrationHandler.getInstance().getUserId(context), abo.getAboId(), abo.getType());
        }

        // Only subscribe requests are counted, not unsubscribes.
        return subscribeRequestCount;
    }

    @Override
    protected int performUnsubscribeRequest(@NonNull String nodeId) throws InternetException, PushException, JSONException {

        // All abos of the node from the cached list; an empty list sends nothing and returns 0.
        List<GenericPushAbo> unsubscribeAbos = pushLineList.getAbos(nodeId);

        for (PushAbo abo : unsubscribeAbos) {
            TalnolorSubscriptionRequest.unsubscribe(context, NetworkSessionFactory.createNetworkSession(context), PushRegistrationHandler.getInstance().getUserId(context), abo.getAboId(), abo.getType());
        }

        return unsubscribeAbos.size();
    }

    @Override
    protected PushLineList fetchPushLineList() throws Exception {
        // Two steps: first the ids of all of the user's subscriptions, then their details.
        List<String> ids = TalnolorSubscriptionRequest.getSubscriptionIds(context, PushRegistrationHandler.getInstance().getUserId(context), NetworkSessionFactory.createNetworkSession(context));

        // Unlike the other requests, this one is not given a network session.
        SubscriptionDetailsResult result = TalnolorSubscriptionRequest.getSubscriptionDetails(context, PushRegistrationHandler.getInstance().getUserId(context), ids);

        //filter for line subscriptions with generic abos!
        List<GenericPushAbo> filteredAbos = new ArrayList<>();

        for (PushAbo abo : result.getPushAbos()) {
            // Only type 5 abos are kept, and each is cast to GenericPushAbo.
            if (abo.getType() == 5) {
                filteredAbos.add((GenericPushAbo) abo);
            }
        }

        //Renew expiring abos
        renewExpiringAbos(filteredAbos);

        // The returned list includes renewed abos, because renewal resubscribes the same objects
        // without replacing them.
        return new HciPushLineList(filteredAbos);
    }

    private void renewExpiringAbos(List<GenericPushAbo> abos) throws InternetException, PushException, JSONException {
        //we renew each abo that expires in the next 100 days.
        for (GenericPushAbo abo : abos) {
            // The end date's getDaysInt minus today's is compared with 100; for example, 130 and
            // 40 give 90 < 100, so the abo is renewed. A negative difference also renews. Abos
            // without an end date are never renewed.
            if (abo.getEndDate() != null && abo.getEndDate().getDaysInt() - new MyCalendar().getDaysInt() < 100) {
                TalnolorSubscriptionRequest.subscribe(context, NetworkSessionFactory.createNetworkSession(context), abo);
            }
        }
    }
}
