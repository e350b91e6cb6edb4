package unnamed;

import java.io.Serializable;

/**
 * One point-of-interest search of the tariff configuration (psa "ausk" or "kauf"): the titles of
 * its from and to fields, its label, its behaviour flags, its word list, its direction and the
 * title of its result.
 */
public class RouteSegment implements Serializable {

    public final String departure;
    public final String arrival;
    public final String label;
    /** Behaviour flags of the input fields, e.g. bit 4 lets the input stay empty. */
    public final int status;
    public final String changeText;
    public final int direction;
    public final String durationText;

    public RouteSegment(String departure, String arrival, String label, int status,
            String changeText, int direction, String durationText) {
        this.departure = departure;
        this.arrival = arrival;
        this.label = label;
        this.status = status;
        this.changeText = changeText;
        this.direction = direction;
        this.durationText = durationText;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    /** The behaviour flags. */
    public int getStops() {
        return status;
    }

    /** The behaviour flags, as the PSA parameter screen reads them. */
    public int getFlags() {
        return status;
    }

    /** The hint of the from field (its title). */
    public String getStartHint() {
        return departure;
    }

    /** The hint of the to field (its title). */
    public String getDestHint() {
        return arrival;
    }

    /** The search's fromto value, which the position request sends as needFromTo. */
    public int getPriceLevel() {
        return direction;
    }

    /** The name of the word list the search offers. */
    public String getLastSearch() {
        return changeText;
    }
}
