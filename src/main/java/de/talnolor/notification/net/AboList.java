/*
 * Holds a list of line subscriptions and answers queries keyed by each entry's name. It returns
 * the entries of one name sorted by id, and the serialized RepetitionPattern for one name when the
 * pushline filter config is on. It also returns the name for an id and the distinct names in
 * first-seen order.
 */
package de.talnolor.notification.net;

import de.talnolor.app.MainConfig;
import de.talnolor.data.LinePushAbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AboList {
    public final List<LinePushAbo> abos;

    public AboList(List<LinePushAbo> abos) {
        this.abos = abos;
    }

    public List<LinePushAbo> filterByType(String type) {
        List<LinePushAbo> result = new ArrayList<>();
        for (LinePushAbo abo : this.abos) {
            if (type.equals(abo.getName())) {
                result.add(abo);
            }
        }
        // Ids are compared as strings, so "10" sorts before "9".
        Collections.sort(result, AboList::compareById);
        return result;
    }


    public static int compareById(LinePushAbo a, LinePushAbo b) {
        return a.getId().compareTo(b.getId());
    }

    public String getSerializedPattern(String alertType) {
        if (!MainConfig.getInstance().isPushlineUseFilter()) {
            return null;
        }
        List<LinePushAbo> filtered = this.filterByType(alertType);
        // With no entries of that name the pattern stays null and serialize returns null.
        return RepetitionPattern.fromAppointments(filtered).serialize();
    }

    public String findTypeById(String id) {
        for (LinePushAbo a : this.abos) {
            if (id.equals(a.getId())) {
                return a.getName();
            }
        }
        return null;
    }

    public List<String> getDistinctTypes() {
        List<String> result = new ArrayList<>();
        for (LinePushAbo a : this.abos) {
            if (!result.contains(a.getName())) {
                result.add(a.getName());
            }
        }
        return result;
    }
}
