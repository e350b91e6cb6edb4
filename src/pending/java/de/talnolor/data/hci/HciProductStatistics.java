/*
 * Exposes journey counts from one HCI product status record, with -1 meaning "no status" for each
 * count and for the derived percentage. The two icons are resolved once from the common icon list
 * at construction.
 */
package de.talnolor.data.hci;

import de.talnolor.data.ProductStatistics;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIProductStatus;

public class HciProductStatistics implements ProductStatistics {

    private HCIProductStatus status;
    private HCIIcon himIcon;
    private HCIIcon rtIcon;

    HciProductStatistics(HCIProductStatus status, HCICommon common) {
        this.status = status;

        // common is only read when a status is present, so a null status tolerates a null common.
        this.himIcon = (status != null) ? HciUtils.getListItem(common.getIcoL(), status.getHimIcoX()) : null;
        this.rtIcon = (status != null) ? HciUtils.getListItem(common.getIcoL(), status.getRtIcoX()) : null;
    }

    @Override
    public int getTotalJourneyCount() {
        if (status != null) {
            return status.getCnt();
        }
        return -1;
    }

    @Override
    public int getOntimeJourneyCount() {
        if (status != null) {
            return status.getOnt();
        }
        return -1;
    }

    @Override
    public int getOntimePercentage() {
        if (getTotalJourneyCount() != -1 && getOntimeJourneyCount() != -1) {
            // The percentage is truncated toward zero: 7 on time out of 9 gives 77.77 and returns
            // 77. A total of 0 with 0 on time gives NaN, which the int cast turns into 0.
            return (int) (((float) getOntimeJourneyCount() / (float) getTotalJourneyCount()) * 100.0f);
        }
        return -1;
    }

    @Override
    public int getCancelledJourneyCount() {
        if (status != null) {
            return status.getCncl();
        }
        return -1;
    }

    @Override
    public StyledProductIcon getHimStyle() {
        // The icon is wrapped even when null, so a style object is always returned, while the text
        // getters return null in that case.
        return new HciStyledIcon(himIcon);
    }

    @Override
    public String getHimText() {
        return himIcon != null ? himIcon.getTxt() : null;
    }

    @Override
    public StyledProductIcon getRtStyle() {
        return new HciStyledIcon(rtIcon);
    }

    @Override
    public String getRtText() {
        return rtIcon != null ? rtIcon.getTxt() : null;
    }
}
