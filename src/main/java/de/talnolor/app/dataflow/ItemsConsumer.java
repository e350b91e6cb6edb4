/*
 * Callback that receives a collection of TalnolorViewFragment items through onItemsChanged.
 */
package de.talnolor.app.dataflow;

import de.talnolor.framework.TalnolorViewFragment;

import java.util.Collection;

public interface ItemsConsumer {

    void onItemsChanged(Collection<? extends TalnolorViewFragment> collection);

}
