/*
 * Turns a request's journey filters into TrainIdentifier values stored on the request, and
 * compares two requests by those values. applyFilterStrings changes the request it is given.
 * hasSameFilters calls it on both requests first, so comparing two requests also fills in or
 * rebuilds their stored push filters.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.data.TrainIdentifier;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.JourneyFilter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConnectionFilterComparator {
    public static void applyFilterStrings(ConnectionRequest request, Map<String, HciOptionHandler<?>> optionHandlers) {
        // rebuild filters and set them to the request, in case of pushinterval only if not already set
        if (request.getMode() != ConnectionRequest.RequestMode.INTERVAL_PUSH || request.getPushJourneyFilters() == null) {
            List<JourneyFilter> filters = new LinkedList<>();
            ConnectionRequestConverter.addAllFilters(filters, request, optionHandlers);
            List<TrainIdentifier> filterStrings = new ArrayList<>();
            for (JourneyFilter jnyFltr : filters) {
                // The five fields are joined with colons as type:mode:value:meta:locIdx, and a
                // null field becomes the text "null". addRawFilters in ConnectionRequestConverter
                // reads them back as category, number, operator, line and index.
                filterStrings.add(TrainIdentifier.parse(jnyFltr.getType() + ":" + jnyFltr.getMode() + ":" +
                        jnyFltr.getValue() + ":" + jnyFltr.getMeta() + ":" + jnyFltr.getLocIdx()));
            }
            request.setPushJourneyFilters(filterStrings);
        }
    }

    public static boolean hasSameFilters(ConnectionRequest a, ConnectionRequest b, Map<String, HciOptionHandler<?>> optionHandlers) {
        applyFilterStrings(a, optionHandlers);
        applyFilterStrings(b, optionHandlers);

        List<TrainIdentifier> la = a.getPushJourneyFilters();
        List<TrainIdentifier> lb = b.getPushJourneyFilters();
        if (la == null && lb == null) {
            return true;
        }
        if (la == null || lb == null) {
            return false;
        }

        // The check goes in one direction only: each filter of a must match some filter of b by
        // string form, and extra entries in b are not checked. Example: a=[X] and b=[X,Y] gives
        // true, while a=[X,Y] and b=[X] gives false.
        for (TrainIdentifier fa : la) {
            boolean found = false;
            for (TrainIdentifier fb : lb) {
                if (fa.toString().equals(fb.toString())) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }

        return true;
    }

}
