package de.talnolor.data.hci;

import de.talnolor.data.RecursiveMessageHolder;

/**
 * A connection section created from HCI data that exposes its GIS context.
 */
public interface HciConSection extends RecursiveMessageHolder
{

   /**
    * Returns the GIS context string of this section.
    *
    * @return the gis context string
    */
   String getGisContext();

}
