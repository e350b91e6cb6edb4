package de.norlalin.htd.android.lib.pauswahl.startapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point offered by the point-selection service (JSON list read with Gson), shown by its name.
 */
public class Point implements Serializable {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
