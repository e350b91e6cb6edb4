/*
 * Holds a string ctx and an Integer supplChgTime for a replacement search, both null until set and
 * stored as given.
 */
package de.talnolor.hci.model;

import unnamed.ApiField;

public class HCIPartialSearchReplacement {

    @ApiField
    private String ctx;
    @ApiField
    private Integer supplChgTime;

    public String getCtx() {
        return ctx;
    }

    public Integer getSupplChgTime() {
        return supplChgTime;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public void setSupplChgTime(Integer supplChgTime) {
        this.supplChgTime = supplChgTime;
    }

}
