/*
 * Maps a transport item element holding one integer code. A static helper turns an array of codes
 * into a list of items.
 */
package de.norlalin.htd.android.lib.hsm;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "item", strict = false)
public class ItemTransportmittel extends SerializableModel {

    /* Attributes & Elements */

    @Element(name = "code", required = false)
    public int code;

    /* Constructor */

    public ItemTransportmittel() {
        // Do nothing
    }

    public ItemTransportmittel(final int code) {
        this.code = code;
    }

    /* Static Methods */

    public static List<ItemTransportmittel> getListByCodeArr(final int[] codeArr) {
        // Makes one item per code, in array order, keeping duplicates. For example, {1, 4} gives
        // items with codes 1 and 4, and an empty array gives an empty list.
        List<ItemTransportmittel> itemTransportmittels = new ArrayList<ItemTransportmittel>();
        for (int i : codeArr) {
            itemTransportmittels.add(new ItemTransportmittel(i));
        }
        return itemTransportmittels;
    }

}
