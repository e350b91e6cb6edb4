/*
 * Selection screen, built with the value 4 passed to the base class, that selects an item by
 * itself when the external connector supplies a comfort value. setupAdapter picks the first item
 * whose hint starts with that value and returns at once. It runs the base setup only when there is
 * no connector, no value, or no matching item.
 */
package unnamed;

import de.norlalin.htd.android.lib.config.ExternalConnector;

public class ComfortSelectFragment extends SelectFragmentBase {
    // region Construction
    public ComfortSelectFragment() {
        super(4);
    }
    // endregion

    @Override
    public void setupAdapter() {
        if(externalConnector != null && externalConnector.getComfort() != null) {
            String nameLookup = externalConnector.getComfort();

            for(TicketProp p : items) {
                if(p.getHint().startsWith(nameLookup)) {
                    selectItem(p, true);
                    return;
                }
            }
        }

        super.setupAdapter();
    }

    @Override
    public String getScreenTag() {
        return "SelectComf";
    }
}
