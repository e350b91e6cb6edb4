/*
 * Holds the ordered list of location tabs to show and the one that starts selected, passed to the
 * overview screen as a Parcelable argument. Tabs come from the STATION_TABLE_TABS config array,
 * optionally narrowed by a filter. Parcelling writes the selected tab's name, the tab count and
 * each tab's name, and the parcel constructor reads them back in that order.
 */
package de.talnolor.location;

import android.os.Parcel;
import android.os.Parcelable;

import de.talnolor.app.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LocationScreenTabsParams implements Parcelable {
    public static final Creator<LocationScreenTabsParams> CREATOR = new Creator<LocationScreenTabsParams>() {
        @Override
        public LocationScreenTabsParams createFromParcel(Parcel in) {
            return new LocationScreenTabsParams(in);
        }

        @Override
        public LocationScreenTabsParams[] newArray(int size) {
            return new LocationScreenTabsParams[size];
        }
    };

    public final LocationTab selectedTab;

    public LocationTab[] tabs;

    public LocationScreenTabsParams(LocationTab selectedTab) {
        this(null, selectedTab);
    }

    /**
     * A selected tab missing from the loaded tabs falls back to the first one; for configured tabs
     * DEPARTURE, ARRIVAL and a requested INFO, DEPARTURE becomes selected.
     */
    public LocationScreenTabsParams(LocationTab[] tabFilter, LocationTab selectedTab) {
        loadTabs(tabFilter);
        boolean found = false;
        for (LocationTab tab : tabs) {
            if (selectedTab == tab) {
                found = true;
                break;
            }
        }
        if (found) {
            this.selectedTab = selectedTab;
        } else {
            this.selectedTab = tabs[0];
        }
    }

    public LocationScreenTabsParams(Parcel in) {
        selectedTab = LocationTab.valueOf(in.readString());
        int count = in.readInt();
        tabs = new LocationTab[count];
        for (int i = 0; i < count; i++) {
            tabs[i] = LocationTab.valueOf(in.readString());
        }
    }

    public LocationTab getSelectedTab() {
        return selectedTab;
    }

    public LocationTab[] getTabs() {
        return tabs;
    }

    public final void loadTabs(LocationTab[] filter) {
        List<LocationTab> details = new ArrayList<>();
        String[] tabNames = AppConfig.getInstance().getStringArray("STATION_TABLE_TABS", "");
        for (String tabName : tabNames) {
            LocationTab tab = LocationTab.fromKey(tabName);
            // A null filter keeps every configured tab; binarySearch expects the filter sorted in
            // declaration order, and fromKey throws on an unknown configured name.
            if (filter == null || Arrays.binarySearch(filter, tab) >= 0) {
                details.add(tab);
            }
        }
        tabs = details.toArray(new LocationTab[details.size()]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectedTab.name());

        dest.writeInt(tabs.length);
        for (LocationTab tab : tabs) {
            dest.writeString(tab.name());
        }
    }
}
