package de.talnolor.utils;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Line styles of the perl line and of map lines for sections that are not rides on a journey.
 */
public final class StyleUtils {

    private StyleUtils() {
    }

    /**
     * Walks, transfers, check-in/out steps and deviations are drawn dotted; rides (journeys,
     * bike, car, taxi and the like) solid.
     */
    public static TalnolorDataTypes.LineStyle getIvLineStyle(TalnolorDataTypes.ConSectionType type) {
        if (type == null) {
            return TalnolorDataTypes.LineStyle.SOLID;
        }
        switch (type) {
            case WALK:
            case TRANSFER:
            case CHECKIN:
            case CHECKOUT:
            case DEVIATION:
                return TalnolorDataTypes.LineStyle.DOTTED;
            default:
                return TalnolorDataTypes.LineStyle.SOLID;
        }
    }

    /**
     * A change between two sections is walked, so it is drawn like a walk.
     */
    public static TalnolorDataTypes.LineStyle getChangeLineStyle() {
        return getIvLineStyle(TalnolorDataTypes.ConSectionType.TRANSFER);
    }
}
