/*
 * Area selection screen that preselects the item whose hint matches the area from the external
 * connector. When nothing matches, or there is no area or no items, the base adapter setup runs
 * instead.
 */
package unnamed;

import de.norlalin.htd.android.lib.config.ExternalConnector;

import java.util.List;

public class SelectAreaFragment extends SelectFragmentBase {
    public SelectAreaFragment() {
        super(1);
    }

    @Override
    public void setupAdapter() {
        ExternalConnector externalConnector = this.externalConnector;
        List<TicketProp> items = this.items;
        if (externalConnector != null && StringUtils2.isNotEmpty(externalConnector.getArea()) && items != null && !items.isEmpty()) {
            String connectorArea = externalConnector.getArea();
            // A one-character area must equal the hint with spaces removed. Longer areas match by
            // prefix: for area AB, hint A B C becomes ABC and matches.
            boolean needMatch = connectorArea.length() > 1;
            for (TicketProp item : items) {
                String itemHint = item.getHint().replace(" ", "");
                if (!needMatch) {
                    if (itemHint.equals(connectorArea)) {
                        selectItem(item, true);
                        // Returning here skips super.setupAdapter, so a match replaces the default
                        // setup.
                        return;
                    }
                } else {
                    // longer areas match by prefix, entries containing "(" are skipped
                    if (itemHint.startsWith(connectorArea) && !itemHint.contains("(")) {
                        selectItem(item, true);
                        return;
                    }
                }
            }
        }
        super.setupAdapter();
    }

    @Override
    public String getScreenTag() {
        return "SelectArea";
    }
}
