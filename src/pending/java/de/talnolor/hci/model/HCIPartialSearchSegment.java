/*
 * Describes a stable segment by a begin and an end, each made of a date string, a time string, an
 * HCILocation and an Integer supplChgTime. The two ends are plain properties set one field at a
 * time.
 */
package de.talnolor.hci.model;

import unnamed.ApiField;

public class HCIPartialSearchSegment {

    /**
     * Dates and times are kept as raw strings; nothing here parses them or checks that the begin
     * lies before the end.
     */
    @ApiField
    private String beginDate;
    @ApiField
    private HCILocation beginLoc;
    /**
     * Integer rather than int, like endSupplChgTime, so an unset value stays null and can be told
     * apart from 0.
     */
    @ApiField
    private Integer beginSupplChgTime;
    @ApiField
    private String beginTime;
    @ApiField
    private String endDate;
    @ApiField
    private HCILocation endLoc;
    @ApiField
    private Integer endSupplChgTime;
    @ApiField
    private String endTime;

    public String getBeginDate() {
        return beginDate;
    }

    public HCILocation getBeginLoc() {
        return beginLoc;
    }

    public Integer getBeginSupplChgTime() {
        return beginSupplChgTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public HCILocation getEndLoc() {
        return endLoc;
    }

    public Integer getEndSupplChgTime() {
        return endSupplChgTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBeginLoc(HCILocation beginLoc) {
        this.beginLoc = beginLoc;
    }

    public void setBeginSupplChgTime(Integer beginSupplChgTime) {
        this.beginSupplChgTime = beginSupplChgTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndLoc(HCILocation endLoc) {
        this.endLoc = endLoc;
    }

    public void setEndSupplChgTime(Integer endSupplChgTime) {
        this.endSupplChgTime = endSupplChgTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
