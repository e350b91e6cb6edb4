package unnamed;

import de.norlalin.htd.android.lib.config.ExternalConnector;

/**
 * Zone selection with start defined by a connector
 */
public class ExternalConnectorStart extends ZoneSelectFragment {

    /**
     * Both constructors pass 7 to the superclass.
     */
    public ExternalConnectorStart() {
        super(7);
    }

    public ExternalConnectorStart(int paramId, int[] selected) {
        super(7);
        // Set after super(7), so these values replace whatever the superclass constructor
        // assigned.
        this.argType = paramId;
        this.selectedIndices = selected;
    }

    @Override
    public void showZoneList() {

        ExternalConnector connector = this.connector;
        // The connector's start is used only when it is one of zoneNames. Otherwise the superclass
        // list is shown.
        if (connector != null && connector.getStart() != null) {
            String start = this.connector.getStart();
            // start is specified in connector
            if (zoneNames.contains(start)) {
                //set spinner selection
                selectZone(start, true);
                // Skips the superclass listing once the start zone is selected.
                return;
            }
        }
        // fallback to superclass
        super.showZoneList();
    }
}
