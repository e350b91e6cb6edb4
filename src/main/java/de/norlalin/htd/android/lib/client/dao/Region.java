/*
 * Holds a region's id, name, group names, icon, geofence locations and active flag. Only orgId and
 * name are mapped, as the XML attributes "id" and "name". The collection getters return the stored
 * references, which stay null until set.
 */
package de.norlalin.htd.android.lib.client.dao;

import android.location.Location;

import java.util.Collection;

import org.simpleframework.xml.Attribute;

import unnamed.SerializableModel;

public class Region extends SerializableModel {
    @Attribute(name = "id", required = false)
    public int orgId = 0;
    @Attribute(name = "name", required = false)
    public String name = "";
    public Collection<String> group = null;
    public String icon = null;
    public Collection<Location> geofence = null;
    public boolean active = false;

    public int getOrgId() {
        return orgId;
    }

    public String getName() {
        return name;
    }

    public Collection<String> getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public Collection<Location> getGeofence() {
        return geofence;
    }

    public boolean isActive() {
        return active;
    }

}
