/*
 * Converts an HCI platform into a Platform that carries its text and a platform type mapped from
 * the HCI type code.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Platform;
import de.talnolor.hci.model.HCIPlatform;
import de.talnolor.hci.model.HCIPlatformType;

public class HciPlatformTypeParser {

    /**
     * A null platform yields null rather than an empty Platform.
     */
    public static Platform parsePlatform(HCIPlatform hciPlatform) {
        if (hciPlatform == null) {
            return null;
        }
        return new Platform(hciPlatform.getText(), parsePlatformType(hciPlatform.getType()));
    }

    /**
     * Maps each HCI code to its platform type. X maps to IGNORE and H to INFO, while null or any
     * code not listed maps to UNKNOWN.
     */
    public static TalnolorDataTypes.PlatformType parsePlatformType(HCIPlatformType platformType) {
        if (platformType == null) {
            return TalnolorDataTypes.PlatformType.UNKNOWN;
        }
        switch (platformType) {
            case PL:
                return TalnolorDataTypes.PlatformType.PLATFORM;
            case ST:
                return TalnolorDataTypes.PlatformType.STOP_PLATFORM;
            case GA:
                return TalnolorDataTypes.PlatformType.GATE;
            case PI:
                return TalnolorDataTypes.PlatformType.PIER;
            case SL:
                return TalnolorDataTypes.PlatformType.PARKING_LOT;
            case FL:
                return TalnolorDataTypes.PlatformType.FLOOR;
            case CI:
                return TalnolorDataTypes.PlatformType.CHECK_IN;
            case CO:
                return TalnolorDataTypes.PlatformType.CHECK_OUT;
            case X:
                return TalnolorDataTypes.PlatformType.IGNORE;
            case H:
                return TalnolorDataTypes.PlatformType.INFO;
            default:
                return TalnolorDataTypes.PlatformType.UNKNOWN;
        }

    }
}
