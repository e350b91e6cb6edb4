/*
 * Binds an XML ort element while mapping none of its children; its Builder is empty.
 */
package de.norlalin.htd.android.lib.hsm;

import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "ort", strict = false)
public class Ort extends SerializableModel {

    /* Builder */

    public static final class Builder {
    }

}
