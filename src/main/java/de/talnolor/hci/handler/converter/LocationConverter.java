/*
 * Converts app Location objects into HCILocation references for requests. A location with a remote
 * id is sent by that id plus its key. Any other location is sent by name and type, with an
 * optional coordinate that carries its accuracy and an optional station number. A null location
 * yields null.
 */
package de.talnolor.hci.handler.converter;

import android.text.TextUtils;

import de.talnolor.data.Location;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.hci.HciCoordValuesKt;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCISubType;

public class LocationConverter {

    public static HCILocation toLocationRef(Location loc) {
        if (loc == null) {
            return null;
        }

        HCILocation location = new HCILocation();
        // When a remote id exists, the name, type, coordinate and station number are not sent.
        if (loc.getRemoteId() != null) {
            // id-location
            location.setLid(loc.getRemoteId());
            location.setEteId(loc.createKey());
        } else {
            // manual location
            location.setName(loc.getName());
            location.setType(getLocationType(loc));
            if (loc.getGeoPoint() != null) {
                HCICoord coord = HciConvertersKt.toHciCoord(loc.requireGeoPoint());
                // The location's accuracy in meters is applied to the converted coordinate before
                // it is attached.
                HciCoordValuesKt.applyAccuracy(coord, loc.getAccuracyInMeters());
                location.setCrd(coord);
            }
            // 0 counts as no station number.
            if (loc.getStationNumber() != 0) {
                // the station number is sent as external id
                location.setExtId(String.valueOf(loc.getStationNumber()));
            }
        }
        return location;
    }

    public static HCILocation createLocationRefWithKey(String eteId, Location loc) {
        // All three parts are required. If any is null or empty, the method returns null rather
        // than a partial reference.
        if (loc == null || TextUtils.isEmpty(eteId) || TextUtils.isEmpty(loc.getRemoteId())) {
            return null;
        }

        HCILocation location = new HCILocation();
        location.setEteId(eteId);
        location.setLid(loc.getRemoteId());
        return location;
    }

    /**
     * Only the type codes 1, 2, 3, 4, 8 and 9 have their own sub type.
     */
    public static HCISubType getLocationType(Location loc) {
        switch (loc.getType()) {
            case 2:
                return HCISubType.A;
            case 4:
                return HCISubType.C;
            case 9:
                return HCISubType.MCP;
            case 1:
                return HCISubType.S;
            case 8:
                return HCISubType.HL;
            case 3:
                return HCISubType.P;
            default:
                // other location types fall back to ALL
                return HCISubType.ALL;
        }
    }
}
