/*
 * Settings page that shows each quick-selection group from the map configuration as a
 * MobilityMapSettingsGroup bound to the shared MobilityMapSettings, and shows a hint text when any
 * group asks for it.
 */
package de.talnolor.maps.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.view.MobilityMapSettingsGroup;

import java.util.List;

/**
 * Map settings screen
 */
public class MobilityMapSettingsScreen extends MapSettingsScreen {
    /**
     * The shared settings object handed to every group view this page creates.
     */
    private MobilityMapSettings settings;
    private MapConfiguration mapConfiguration;

    public MobilityMapSettingsScreen(TalnolorContext context, TalnolorView backScreen,
                                     MapConfiguration mapConfiguration,
                                     MobilityMapSettings settings) {

        // The back screen is not passed to the base constructor; it is set separately below.
        super(context);

        this.mapConfiguration = mapConfiguration;
        this.settings = settings;

        addDefaultMenuActions();

        setBackScreen(backScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.haf_screen_mobilitymap_settings, container, false);

        ViewGroup menu = (LinearLayout) v.findViewById(de.talnolor.common.R.id.list_mobilitymap_settings);

        // Accumulated with |= across groups, so one group returning true keeps it true: results
        // false, true, false give true.
        boolean showHint = false;
        List<QuickSelectionGroup> quickSelectionList = mapConfiguration.getMobilityMapConfiguration()
                .getQuickSelectionGroup();

        for (QuickSelectionGroup group : quickSelectionList) {
            // skip entries that should be displayed only in the quickfilter
            if (group.getShowOnlyInQuickFilter()) {
                continue;
            }
            MobilityMapSettingsGroup noTitleGroup = new MobilityMapSettingsGroup(getContext());
            showHint |= noTitleGroup.setQuickSelectionGroup(group, settings);
            menu.addView(noTitleGroup);
        }

        TextView gpsHint = (TextView) v.findViewById(de.talnolor.common.R.id.text_mobilitymap_settings_hint);
        // The null check lets a layout without the hint view still work. This code only ever makes
        // the hint visible; it never hides it.
        if (gpsHint != null && showHint) {
            gpsHint.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public int getScreenTitleResID() {
        return de.talnolor.common.R.string.haf_map_filter_tab_pois;
    }

}
