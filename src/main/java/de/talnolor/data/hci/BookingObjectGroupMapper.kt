/*
 * Converts an HCIBookingObjGroup tree into a TariffBookingObjectGroup tree, mapping nested groups
 * by recursion and each group's booking objects through BookingMapper.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffBookingObjectGroup
import de.talnolor.hci.model.HCIBookingObjGroup

class BookingObjectGroupMapper {
    companion object {
        /**
         * Recursion goes depth first and stops at groups whose subGroups list is empty. The order
         * of groups and objects is kept, and descriptions, alternative and pointer are copied
         * unchanged.
         */
        fun mapBookingObjectGroup(bookingObjectGroup: HCIBookingObjGroup): TariffBookingObjectGroup =
            TariffBookingObjectGroup(
                bookingObjectGroups = bookingObjectGroup.subGroups.map { subGroup ->
                    mapBookingObjectGroup(
                        subGroup
                    )
                }.toList(),
                bookingObjectList = bookingObjectGroup.objects.map { obj ->
                    BookingMapper.mapBookingObject(
                        obj
                    )
                }.toList(),
                description = bookingObjectGroup.descriptions,
                alt = bookingObjectGroup.alternative,
                path = bookingObjectGroup.pointer
            )
    }
}
