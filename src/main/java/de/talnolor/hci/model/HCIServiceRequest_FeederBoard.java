/*
 * Holds the parameters of one board request as a Gson model: every field carries @Expose, so a
 * Gson instance set to exclude unexposed fields writes all of them. The class has no behaviour
 * beyond plain getters and setters. The constructor gives six fields their starting values, the
 * journey filter list starts empty, and all other fields start null.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.gson.annotations.DefaultValue;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_FeederBoard extends HCIServiceRequest {

    @Expose
    private List<JourneyFilter> jnyFltrL = new ArrayList<JourneyFilter>();
    @Expose
    private HCILocation loc;
    @Expose
    private String aTimeS;
    @Expose
    private String date;
    @Expose
    private String dateB;
    @Expose
    private String dateE;
    @Expose
    private HCILocation dirLoc;
    @DefaultValue("0")
    @Expose
    private Integer dur;
    @DefaultValue("true")
    @Expose
    private Boolean getPasslist;
    @Expose
    private String jid;
    @DefaultValue("50")
    @Expose
    private Integer maxJny;
    @DefaultValue("-1")
    @Expose
    private Integer minDur;
    @DefaultValue("false")
    @Expose
    private Boolean per;
    @DefaultValue("false")
    @Expose
    private Boolean stbFltrEquiv;

    public HCIServiceRequest_FeederBoard() {
        dur = 0;
        getPasslist = true;
        maxJny = 50;
        minDur = -1;
        per = false;
        stbFltrEquiv = false;
    }

    /**
     * Null until setDirLoc is called, since neither the declaration nor the constructor assigns
     * it.
     */
    @Nullable
    public HCILocation getDirLoc() {
        return dirLoc;
    }

    public void setDirLoc(final HCILocation dirLoc) {
        this.dirLoc = dirLoc;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes what gets serialised.
     */
    public List<JourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(final List<JourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(@NonNull final HCILocation loc) {
        this.loc = loc;
    }

    public String getATimeS() {
        return aTimeS;
    }

    /**
     * Like loc and jid, aTimeS has no starting value; this setter is the only way to give it one.
     */
    public void setATimeS(@NonNull final String aTimeS) {
        this.aTimeS = aTimeS;
    }

    @Nullable
    public String getDate() {
        return date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    @Nullable
    public String getDateB() {
        return dateB;
    }

    public void setDateB(final String dateB) {
        this.dateB = dateB;
    }

    @Nullable
    public String getDateE() {
        return dateE;
    }

    public void setDateE(final String dateE) {
        this.dateE = dateE;
    }

    public Integer getDur() {
        return dur;
    }

    public void setDur(final Integer dur) {
        this.dur = dur;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(final Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(@NonNull final String jid) {
        this.jid = jid;
    }

    public Integer getMaxJny() {
        return maxJny;
    }

    public void setMaxJny(final Integer maxJny) {
        this.maxJny = maxJny;
    }

    public Integer getMinDur() {
        return minDur;
    }

    public void setMinDur(final Integer minDur) {
        this.minDur = minDur;
    }

    public Boolean getPer() {
        return per;
    }

    public void setPer(final Boolean per) {
        this.per = per;
    }

    public Boolean getStbFltrEquiv() {
        return stbFltrEquiv;
    }

    public void setStbFltrEquiv(final Boolean stbFltrEquiv) {
        this.stbFltrEquiv = stbFltrEquiv;
    }

}
