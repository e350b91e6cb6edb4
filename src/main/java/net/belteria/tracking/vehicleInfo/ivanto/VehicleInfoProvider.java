/*
 * Builds a Line from data read through a ByteReader.
 */
package net.belteria.tracking.vehicleInfo.ivanto;

import net.belteria.tracking.util.ByteReader;

public interface VehicleInfoProvider {

    Line createVehicleInfo(ByteReader reader);
}
