/*
 * Binds an XML item element while mapping none of its children, which strict = false lets the
 * parser skip.
 */
package de.norlalin.htd.android.lib.hsm;

import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "item", strict = false)
public final class AuskunftItem extends SerializableModel {

    /* Builder */

    public static final class Builder {
    }

}
