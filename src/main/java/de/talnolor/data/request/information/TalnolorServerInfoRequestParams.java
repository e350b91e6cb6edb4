/*
 * Mutable request options for server information: a list of keys plus two flags, regions and
 * connection groups, both false until set.
 */
package de.talnolor.data.request.information;

import java.util.ArrayList;
import java.util.List;

public class TalnolorServerInfoRequestParams {

    private List<String> keys = new ArrayList<>();

    private boolean regions;

    private boolean conGroups;


    public void addKey(String key) {
        keys.add(key);
    }


    public List<String> getKeys() {
        // Returns the internal list itself, so changes made by the caller alter these params.
        return keys;
    }


    public boolean isGetRegions() {
        return regions;
    }

    public void setGetRegions(boolean regions) {
        this.regions = regions;
    }

    public boolean isGetConGroups() {
        return conGroups;
    }

    public void setGetConGroups(boolean conGroups) {
        this.conGroups = conGroups;
    }

}
