package de.talnolor.data.hci

import de.talnolor.data.TariffBookingObjectGroup
import de.talnolor.hci.model.HCIBookingObjGroup

class BookingObjectGroupMapper {
    companion object {
        /**
         * Subgroups map recursively, so depth follows the input nesting. Objects and subgroups
         * keep their input order.
         */
        fun mapBookingObjectGroup(bookingObjectGroup: HCIBookingObjGroup): TariffBookingObjectGroup =
            TariffBookingObjectGroup(
                subGroups = bookingObjectGroup.subGroups.map { subGroup ->
                    mapBookingObjectGroup(
                        subGroup
                    )
                }.toList(),
                objects = bookingObjectGroup.objects.map { obj ->
                    BookingMapper.mapBookingObject(
                        obj
                    )
                }.toList(),
                descriptions = bookingObjectGroup.descriptions,
                isAlternative = bookingObjectGroup.isAlternative,
                payLoad = bookingObjectGroup.payload
            )
    }
}
