package de.talnolor.maps.screen;

import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.data.MapSettingParams;

/**
 * All Screens that should be displayed in the MobilityMap filter have to implement their filter setting
 * in this class.
 * To configure the order in which filters are displayed you have to return an priority.
 * <p>
 * 0 = first position / top of the list
 * n = (n+1) in list
 */
public abstract class MapSettingsScreen extends TalnolorView {

    public MapSettingsScreen(TalnolorContext context) {
        super(context);
    }

    public abstract int getScreenTitleResID();

    /**
     * can return negative values if they are placed before mobilitymap specific filters.
     */
    public int getScreenPriority() {
        // Defaults to the smallest int, so screens that don't override this sort before all
        // others.
        return Integer.MIN_VALUE;
    }

    public void setParams(MapSettingParams params) {
        // do nothing per default. Implement if needed in derived class
    }

}
