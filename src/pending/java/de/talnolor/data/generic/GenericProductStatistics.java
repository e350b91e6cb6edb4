/*
 * Collects journey counts, an on-time percentage and two styled icons with texts for a product.
 * The empty constructor creates it and setters fill it in. Each count and the percentage stay at
 * -1 until a setter runs, which keeps a missing figure apart from a real 0.
 */
package de.talnolor.data.generic;

import de.talnolor.data.ProductStatistics;
import de.talnolor.data.StyledProductIcon;

public class GenericProductStatistics implements ProductStatistics {

    /**
     * -1 marks a count that has not been set; the same holds for the three fields below.
     */
    private int totalJourneyCount = -1;
    private int ontimeJourneyCount = -1;
    private int cancelledJourneyCount = -1;
    private int ontimePercentage = -1;
    private StyledProductIcon rtStyle;
    private String rtText;
    private StyledProductIcon himStyle;
    private String himText;

    public GenericProductStatistics() {

    }

    @Override
    public int getTotalJourneyCount() {
        return totalJourneyCount;
    }

    public void setTotalJourneyCount(int totalJourneyCount) {
        this.totalJourneyCount = totalJourneyCount;
    }

    @Override
    public int getOntimeJourneyCount() {
        return ontimeJourneyCount;
    }

    public void setOntimeJourneyCount(int ontimeJourneyCount) {
        this.ontimeJourneyCount = ontimeJourneyCount;
    }

    @Override
    public int getOntimePercentage() {
        return ontimePercentage;
    }

    /**
     * Writes the field read by getOntimePercentage, although the setter's name differs.
     */
    public void setOntimeJourneyPercentage(int ontimePercentage) {
        this.ontimePercentage = ontimePercentage;
    }

    @Override
    public int getCancelledJourneyCount() {
        return cancelledJourneyCount;
    }

    @Override
    public StyledProductIcon getHimStyle() {
        return himStyle;
    }

    public void setHimText(String himText) {
        this.himText = himText;
    }

    @Override
    public StyledProductIcon getRtStyle() {
        return rtStyle;
    }

    public void setRtText(String rtText) {
        this.rtText = rtText;
    }

    public void setRtStyle(StyledProductIcon rtStyle) {
        this.rtStyle = rtStyle;
    }

    public void setHimStyle(StyledProductIcon himStyle) {
        this.himStyle = himStyle;
    }

    public void setCancelledJourneyCount(int cancelledJourneyCount) {
        this.cancelledJourneyCount = cancelledJourneyCount;
    }

    @Override
    public String getHimText() {
        return null;
    }

    @Override
    public String getRtText() {
        return null;
    }
}
