package de.talnolor.hci.handler.options;

import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.JourneyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class to store advanced data for a HCI option
 */
public class HciOptionHandler<T> {

    /**
     * Holds per-option extras: journey and GIS filters, an omit flag, and a trigger/replacement
     * value pair typed as the option's own value T. Both filter lists start empty, so their
     * getters never return null unless a setter was given null.
     */
    private List<JourneyFilter> jnyFltrL = new ArrayList<JourneyFilter>();

    private List<HCIGisFilter> gisFltrL = new ArrayList<HCIGisFilter>();

    /**
     * Defaults to false until setOmitDefault is called.
     */
    private boolean omitDefault;

    private T replaceByValue;

    private T triggerValue;

    /**
     * Getter for gisFltrL property
     *
     * @return List
     */
    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }

    /**
     * Getter for jnyFltrL property
     *
     * @return List
     */
    public List<JourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    /**
     * Getter for replaceByValue property
     *
     * @return T
     */
    public T getReplaceByValue() {
        return replaceByValue;
    }

    /**
     * Getter for triggerValue property
     *
     * @return T
     */
    public T getTriggerValue() {
        return triggerValue;
    }

    /**
     * Getter for omitDefault property
     *
     * @return boolean
     */
    public boolean isOmitDefault() {
        return omitDefault;
    }

    /**
     * Setter for gisFltrL property
     *
     * @param gisFltrL List<HCIGisFilter>
     */
    public void setGisFltrL(List<HCIGisFilter> gisFltrL) {
        // Keeps the caller's list itself, so later changes to that list show through getGisFltrL.
        this.gisFltrL = gisFltrL;
    }

    /**
     * Setter for jnyFltrL property
     *
     * @param jnyFltrL List<JourneyFilter>
     */
    public void setJnyFltrL(List<JourneyFilter> jnyFltrL) {
        // Keeps the caller's list itself, so later changes to that list show through getJnyFltrL.
        this.jnyFltrL = jnyFltrL;
    }

    /**
     * Setter for omitDefault property
     *
     * @param omitDefault boolean
     */
    public void setOmitDefault(boolean omitDefault) {
        this.omitDefault = omitDefault;
    }

    /**
     * Setter for replaceByValue property
     *
     * @param replaceByValue T
     */
    public void setReplaceByValue(T replaceByValue) {
        this.replaceByValue = replaceByValue;
    }

    /**
     * Setter for triggerValue property
     *
     * @param triggerValue T
     */
    public void setTriggerValue(T triggerValue) {
        this.triggerValue = triggerValue;
    }

}
