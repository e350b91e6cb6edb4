package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Detailed information about a vehicle.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIBookingVehicle")
public open class BookingVehicle(
    /**
     * Additional vehicle information.
     * 
     * @tc.tag0 VNV
     */
    @SerialName("VNV")
    public var vehicles: List<HCIFareNamedValue> = listOf(),
    
    /**
     * Company name responsible for the vehicle.
     * 
     * @tc.tag0 VCO
     */
    @SerialName("VCO")
    public var vehicleCompany: String? = null,
    
    /**
     * Vehicle name.
     * 
     * @tc.tag0 VEN
     */
    @SerialName("VEN")
    public var vehicleName: String? = null,
    
    /**
     * Displayable additional text.
     * 
     * @tc.tag0 VEX
     */
    @SerialName("VEX")
    public var vehicleExtra: String? = null
)
