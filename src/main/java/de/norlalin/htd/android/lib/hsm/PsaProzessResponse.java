/*
 * Maps a response holding a list of routes inside a routen element. getRouteList returns the
 * parsed list as is, so it is null when the element is absent.
 */
package de.norlalin.htd.android.lib.hsm;

import de.norlalin.htd.android.lib.ausk.Route;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "psaProzessResponse", strict = false)
public class PsaProzessResponse extends SerializableModel {

    /* Attributes & Elements */

    @ElementList(name = "routen", entry = "route", required = false)
    public List<Route> routen;

    /* Getters */

    public List<Route> getRouteList() {
        return routen;
    }

    /* Builder */

    public static final class Builder {
    }

}
