/*
 * A message holder that also lists child message holders, forming a tree.
 */
package de.talnolor.data;

import java.util.List;

public interface RecursiveMessageHolder extends MessageHolder {

    public List<? extends MessageHolder> getChildMessageHolders();
}
