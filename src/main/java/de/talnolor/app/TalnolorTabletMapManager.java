package de.talnolor.app;

import de.talnolor.data.GeoPoint;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.screen.BasicMapScreen;

/**
 * The map that the tablet layout shows beside the content column. Another map screen may take its
 * place for a while (see {@link #replaceTabletMap}) until it is restored. The hosting activity
 * implements it; {@link TalnolorContext#getTabletMapManager()} hands it on.
 */
public interface TalnolorTabletMapManager {

    /**
     * @return the tablet map, or {@code null} before the first map screen was shown
     */
    MapScreen getTabletMap();

    void setTabletMap(MapScreen map);

    /**
     * @return the older map screen serving as tablet map, or {@code null} before the first one was shown
     */
    BasicMapScreen getBasicTabletMap();

    void setBasicTabletMap(BasicMapScreen map);

    /**
     * Asks the tablet map to update its content for the screen now shown in the content column.
     */
    void requestTabletMapUpdate();

    /**
     * Shows the screen in the place of the tablet map.
     */
    void replaceTabletMap(TalnolorView screen);

    /**
     * @return whether another screen stands in the place of the tablet map
     */
    boolean isMapReplaced();

    /**
     * Puts the tablet map back in place of the screen that replaced it.
     *
     * @param instantly whether the change is carried out now, else with the next change of view
     * @return whether a replaced map was restored
     */
    boolean restoreTabletMap(boolean instantly);

    /**
     * Zooms the tablet map onto the region.
     */
    void zoomOnRegion(ZoomPositionBuilder position);

    /**
     * Marks the start of the walk section that the tablet map shows.
     */
    void selectCurrentFootwalkSection(GeoPoint startPoint);
}
