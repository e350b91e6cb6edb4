/*
 * Decides whether two connection requests carry the same push journey filters. Before comparing,
 * it fills each request's push filter list from its journey filters, collected through
 * ConnectionOptionConverter. An interval-push request that already holds push filters is left as
 * it is. Both arguments are therefore modified by the check. Filters are matched by their string
 * forms.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.data.PushJourneyFilter;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.JourneyFilter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PushDataConverter {
    /**
     * Returns true when both lists are null and false when only one is. Otherwise it is true when
     * every current filter's string appears among the old ones. Extra old filters don't change the
     * result, so current [a] against old [a, b] gives true.
     */
    public static boolean pushJourneyFiltersEqual(TalnolorConnectionRequestParams current, TalnolorConnectionRequestParams old, Map<String, HciOptionHandler> optionHandlers) {
        addPushFilters(current, optionHandlers);
        addPushFilters(old, optionHandlers);
        List<PushJourneyFilter> curr = current.getPushJourneyFilters();
        List<PushJourneyFilter> oldF = old.getPushJourneyFilters();
        if (curr == null && oldF == null) {
            return true;
        }
        if (curr == null || oldF == null) {
            return false;
        }

        for (PushJourneyFilter filter : curr) {
            boolean found = false;
            for (PushJourneyFilter otherFilter : oldF) {
                if (filter.toString().equals(otherFilter.toString())) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any request other than an interval push that already has filters gets its push filter list
     * replaced. The new list is rebuilt from the journey filters collected under the given option
     * handlers.
     */
    private static void addPushFilters(TalnolorConnectionRequestParams requestParams, Map<String, HciOptionHandler> optionHandlers) {
        if (requestParams.getRequestType() == TalnolorConnectionRequestParams.REQUEST_TYPE.INTERVAL_PUSH && requestParams.getPushJourneyFilters() != null) {
            return;
        }
        List<JourneyFilter> filter = new LinkedList<>();
        ConnectionOptionConverter.collectJourneyFilters(filter, requestParams, optionHandlers);
        List<PushJourneyFilter> list = new ArrayList<>();
        for (JourneyFilter f : filter) {
            // The five fields are joined with colons in the order type, mode, value, meta, locIdx
            // and parsed back by PushJourneyFilter.fromString.
            list.add(PushJourneyFilter.fromString(f.getType() + ":" + f.getMode() + ":" + f.getValue() + ":" + f.getMeta() + ":" + f.getLocIdx()));
        }
        requestParams.setPushJourneyFilters(list);
    }
}
