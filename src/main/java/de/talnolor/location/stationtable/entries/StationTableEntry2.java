package de.talnolor.location.stationtable.entries;

/**
 * Interface that all entries of the station table list implement
 */

public interface StationTableEntry2 {

    /**
     * Get the layout resource ID for the specific view which displays the entry
     *
     * @return layout resource ID of the view showing this entry
     */
    int getLayoutId();
}
