/*
 * Plain mutable holder with five boolean flags, each false until its setter runs, and an extension
 * string that stays null until set. Nothing here checks the values or links them to each other.
 */
package de.talnolor.utils;

/**
 * Which optional HCI request kinds the app may use, and the server extension to send.
 */
public class HciInterfaceConfiguration {
    /**
     * Each flag below defaults to false, so a request kind counts as unavailable until its setter
     * is called with true.
     */
    private boolean ecoRequestAvailable;
    private boolean passlistRequestAvailable;
    private boolean polylineRequestAvailable;
    private boolean tariffRequestAvailable;
    private boolean gisDescriptionRequestAvailable;
    /**
     * Null until setExtension runs. The getter hands back whatever was set, with no default or
     * trimming.
     */
    private String extension;

    public boolean isEcoRequestAvailable() {
        return ecoRequestAvailable;
    }

    public void setEcoRequestAvailable(boolean ecoRequestAvailable) {
        this.ecoRequestAvailable = ecoRequestAvailable;
    }

    public boolean isPasslistRequestAvailable() {
        return passlistRequestAvailable;
    }

    public void setPasslistRequestAvailable(boolean passlistRequestAvailable) {
        this.passlistRequestAvailable = passlistRequestAvailable;
    }

    public boolean isPolylineRequestAvailable() {
        return polylineRequestAvailable;
    }

    public void setPolylineRequestAvailable(boolean polylineRequestAvailable) {
        this.polylineRequestAvailable = polylineRequestAvailable;
    }

    public boolean isTariffRequestAvailable() {
        return tariffRequestAvailable;
    }

    public void setTariffRequestAvailable(boolean tariffRequestAvailable) {
        this.tariffRequestAvailable = tariffRequestAvailable;
    }

    /**
     * Read and written like the other four flags. No flag depends on another.
     */
    public boolean isGisDescriptionRequestAvailable() {
        return gisDescriptionRequestAvailable;
    }

    public void setGisDescriptionRequestAvailable(boolean gisDescriptionRequestAvailable) {
        this.gisDescriptionRequestAvailable = gisDescriptionRequestAvailable;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Overwrites any earlier value. Null is accepted and simply stored.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
}
