/*
 * Maps a transportmittel element as an inline list of ItemTransportmittel entries, read by the
 * parser or set through the list constructor.
 */
package de.norlalin.htd.android.lib.hsm;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "transportmittel", strict = false)
public class Transportmittel extends SerializableModel {

    /* Attributes & Elements */

    @ElementList(entry = "item", inline = true, required = false, name = "item")
    public List<ItemTransportmittel> items;

    /* Constructor */

    public Transportmittel() {
        // Do Nothing
    }

    /**
     * Stores the given list itself, so a list from ItemTransportmittel.getListByCodeArr or any
     * other source stays shared with the caller.
     */
    public Transportmittel(final List<ItemTransportmittel> items) {
        this.items = items;
    }

    /* Getters */

    public List<ItemTransportmittel> getItemsList() {
        return items;
    }

    /* Builder */

    public static final class Builder {
    }

}
