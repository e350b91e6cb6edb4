/*
 * Bean with seven API fields whose short names stand as given: two strings, three integers, an
 * HCIFarePrice in PRC, and SHR. Getters and setters move values without checks, and every field
 * but SHR starts null.
 */
package de.talnolor.hci.model;

import unnamed.ApiDefault;
import unnamed.ApiField;

public class HCIOperatorShare {

    @ApiField
    private String CET;
    @ApiField
    private Integer DL;
    @ApiField
    private Integer OL;
    @ApiField
    private Integer OP;
    @ApiField
    private String PCS;
    @ApiField
    private HCIFarePrice PRC;
    @ApiDefault("0")
    @ApiField
    private Integer SHR = 0;

    public String getCET() {
        return CET;
    }

    public Integer getDL() {
        return DL;
    }

    public Integer getOL() {
        return OL;
    }

    public Integer getOP() {
        return OP;
    }

    public String getPCS() {
        return PCS;
    }

    public HCIFarePrice getPRC() {
        return PRC;
    }

    public Integer getSHR() {
        return SHR;
    }

    public void setCET(String CET) {
        this.CET = CET;
    }

    public void setDL(Integer DL) {
        this.DL = DL;
    }

    public void setOL(Integer OL) {
        this.OL = OL;
    }

    public void setOP(Integer OP) {
        this.OP = OP;
    }

    public void setPCS(String PCS) {
        this.PCS = PCS;
    }

    public void setPRC(HCIFarePrice PRC) {
        this.PRC = PRC;
    }

    public void setSHR(Integer SHR) {
        this.SHR = SHR;
    }

}
