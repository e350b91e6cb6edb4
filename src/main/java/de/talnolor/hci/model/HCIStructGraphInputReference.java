/*
 * Gson holder naming a departure location, an arrival location, a date, a time, a jid string and a
 * method, with every field carrying the same extension tag. All fields start null except method,
 * which the initializer sets to the enum's only constant, so a default-constructed object already
 * has a method.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import com.google.gson.annotations.Expose;
import unnamed.Extension;

public class HCIStructGraphInputReference {

    @Expose
    @Extension("SMARTVMS.1")
    private HCILocation arrLoc;
    /**
     * Date and time are kept as raw strings; nothing here parses or validates their format.
     */
    @Expose
    @Extension("SMARTVMS.1")
    private String date;
    @Expose
    @Extension("SMARTVMS.1")
    private HCILocation depLoc;
    @Expose
    @Extension("SMARTVMS.1")
    private String jid;
    @Expose
    @Extension("SMARTVMS.1")
    private String time;
    /**
     * Available methods: JOURNEY_COURSE
     */
    @DefaultValue("JOURNEY_COURSE")
    @Expose
    @Extension("SMARTVMS.1")
    private HCIStructGraphMethod method = HCIStructGraphMethod.JOURNEY_COURSE;

    public HCILocation getArrLoc() {
        return arrLoc;
    }

    public String getDate() {
        return date;
    }

    public HCILocation getDepLoc() {
        return depLoc;
    }

    public String getJid() {
        return jid;
    }

    /**
     * Available methods: JOURNEY_COURSE
     */
    public HCIStructGraphMethod getMethod() {
        return method;
    }

    public String getTime() {
        return time;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * Available methods: JOURNEY_COURSE
     */
    public void setMethod(HCIStructGraphMethod method) {
        // Accepts null, which replaces the JOURNEY_COURSE default rather than restoring it.
        this.method = method;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
