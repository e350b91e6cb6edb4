/*
 * Builds an EOS TariffProductDataModel from a tariff booking result and a link's content.
 * createEosTicket first works out the service and the object path from the link type. It then
 * walks the booking's group tree through flattenGroups and looks for a booking object whose path
 * equals that path. A match goes to toTicketDataModel, which resolves indices against the shared
 * tariff entities and decodes packed date and time numbers. Any other outcome yields a ticket
 * holding only path, name and service.
 */
package de.talnolor.data

import com.google.gson.JsonParser
import de.talnolor.app.ConfigAccessor
import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import java.util.Calendar
import java.util.Date

class EosTicketMapper {

    companion object {

        fun createEosTicket(
            tariffBookingResult: TariffBookingResult?,
            tariffContent: String,
            name: String?,
            linkType: LinkType?
        ): TariffProductDataModel {
            // A null linkType is in no list, so it counts as a non-shop link.
            val isShopLink = linkType in listOf(
                LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
                LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
                LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
            )

            // For shop links, tariffContent is JSON whose SVC field names the service; an
            // unparsable or missing field gives a null service.
            val service = if (isShopLink) {
                tariffContent.extractJsonField("SVC")
            } else {
                ConfigAccessor.getInstance().getStringOrDefault("EOS_SERVICE", "talnolor")
            }
            // Relation and product shop links read the path from the JSON PATH field; serial shop
            // links and all other links use tariffContent itself.
            val path =
                if (linkType == LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION || linkType == LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD) {
                    tariffContent.extractJsonField("PATH")
                } else {
                    tariffContent
                }

            if (path == null) return emptyEosTicket(path, name, service)
            val bookingResult = tariffBookingResult ?: return emptyEosTicket(path, name, service)
            val rootGroup = bookingResult.bookingObjectGroups ?: return emptyEosTicket(path, name, service)

            // The list is seeded with the root group, so the root is searched first, followed by
            // its children and deeper levels.
            val groups = listOf(rootGroup).flattenGroups(arrayListOf(rootGroup)) { it.bookingObjectGroups }
            for (bookingObjectGroup in groups) {
                val groupPath = bookingObjectGroup.path
                if (groupPath != null) {
                    // Groups whose path is not contained in the target path are skipped, while
                    // groups without a path are always searched. A group path equal to the target
                    // ends the search with the empty ticket. Otherwise the first object in the
                    // group whose path equals the target is returned.
                    if (!path.contains(groupPath)) {
                        continue
                    } else if (groupPath == path) {
                        return emptyEosTicket(path, name, service)
                    }
                }

                val ticket = bookingObjectGroup.bookingObjectList.find {
                    it.path == path
                }
                if (ticket != null) {
                    return ticket.toTicketDataModel(
                        bookingResult,
                        isShopLink,
                        linkType,
                        path,
                        name,
                        service
                    )
                }
            }

            return emptyEosTicket(path, name, service)
        }

        /**
         * Appends the groups returned by [getter] to [list] and, recursively, all groups nested below them.
         */
        fun Iterable<TariffBookingObjectGroup>.flattenGroups(
            list: ArrayList<TariffBookingObjectGroup> = ArrayList(),
            getter: (TariffBookingObjectGroup) -> Iterable<TariffBookingObjectGroup>
        ): List<TariffBookingObjectGroup> {
            // Appends each receiver group's children, as given by getter, to list, which may
            // already hold seed entries.
            for (group in this) {
                list.addAll(getter(group))
            }
            // The children of every listed group that has nested groups are flattened again into a
            // fresh list and appended. Recursion stops once that set is empty, because takeIf
            // turns it into null and orEmpty adds nothing.
            return list + list.filter {
                it.bookingObjectGroups.isNotEmpty()
            }.flatMap { it.bookingObjectGroups }.takeIf { it.isNotEmpty() }
                ?.flattenGroups(getter = getter).orEmpty()
        }

        /**
         * Reads a packed YYMMDD or YYYYMMDD number. Null, or a value below 10000, gives the value
         * set to zero milliseconds. Non-numeric text makes toInt throw.
         */
        private fun parseDate(isoDateString: String?): DateTimeValue {
            val dateTimeValue = DateTimeValue().setTimeMillis(0)
            if (isoDateString == null) return dateTimeValue
            val dateInt = isoDateString.toInt()
            if (dateInt < 10000) return dateTimeValue
            // Example: 240315 gives day 15, month 3 and year 24, which becomes 2024; 20240315
            // gives year 2024 directly.
            val day = dateInt % 100
            val month = (dateInt % 10000) / 100
            val year = dateInt / 10000
            return dateTimeValue.apply {
                setField(Calendar.YEAR, if (year < 100) year + 2000 else year)
                setField(Calendar.MONTH, month)
                setField(Calendar.DAY_OF_MONTH, day)
            }
        }

        /**
         * Turns a packed number into hours times 100 plus minutes, counting each leading day as 24
         * hours and dropping the last two digits; null gives -1.
         */
        private fun String?.toDateKey(): Int {
            if (this == null) return -1
            val value = this.toInt()
            // Example: 1083045 splits into 1, 08, 30 and 45, giving 2400 + 800 + 30 = 3230.
            val time = (value / 1_000_000 * 24 * 100) + ((value % 1_000_000) / 10_000 * 100) + ((value % 10_000) / 100)
            return time
        }

        /**
         * Any exception is caught and gives null. This covers invalid JSON, a non-object root, a
         * missing field and a non-primitive value.
         */
        private fun String?.extractJsonField(fieldName: String): String? {
            return try {
                JsonParser().parse(this).asJsonObject.get(fieldName).asString
            } catch (e: Exception) {
                null
            }
        }

        /**
         * product, level, customerType, vList entries and stations are indices into
         * fareCommon.tariffEntities; identifier fields take the first value of that entity.
         */
        private fun TariffBookingObject.toTicketDataModel(
            bookingResult: TariffBookingResult,
            isShopLink: Boolean,
            linkType: LinkType?,
            path: String,
            name: String?,
            service: String?
        ) = TariffProductDataModel(
            requiredLibrary = TicketingLibraryType.EOS,
            quantity = 1,
            productOwnerIdentifier = fareSupplier,
            productIdentifier = product?.takeIf { it.toInt() >= 0 }?.let { productIndex ->
                bookingResult.fareCommon?.tariffEntities?.get(productIndex.toInt())?.values?.firstOrNull()
            },
            validityBegin = temporalValidity?.let { temporalValidity ->
                if (temporalValidity.beginDate == null || temporalValidity.beginTime == null) return@let null

                // Joins the day count of the parsed begin date with the begin-time key into epoch
                // milliseconds.
                Date(
                    DateTimeValue(
                        parseDate(temporalValidity.beginDate).daysSinceBase(),
                        temporalValidity.beginTime.toDateKey()
                    ).toEpochMillis()
                )
            },
            tariffLevelIdentifier = level?.let { level ->
                bookingResult.fareCommon?.tariffEntities?.getOrNull(level.toInt())?.values?.firstOrNull()
            },
            comfortLevelIdentifier = fareProperties?.comfortLevel,
            customerTypeIdentifier = customerType?.let { customerType ->
                bookingResult.fareCommon?.tariffEntities?.getOrNull(customerType.toInt())?.values?.firstOrNull()
            },
            tariffZoneIdentifiers = ArrayList<String>().apply {
                // Each vList entry indexes a tariff entity; an entity with no first value adds
                // nothing.
                spatialValidity?.vList?.takeIf { it.isNotEmpty() }?.forEach { vListItem ->
                    bookingResult.fareCommon?.tariffEntities?.get(vListItem.toInt())?.values?.firstOrNull()?.let {
                        add(it)
                    }
                }
            },
            startLocation = spatialValidity?.originStation?.let {
                // A station index resolves to the whole tariff entity, wrapped in a LocationModel;
                // an out-of-range index gives null.
                bookingResult.fareCommon?.tariffEntities?.getOrNull(it.toInt())?.let { LocationModel(it) }
            },
            viaLocation = null,
            destinationLocation = spatialValidity?.destinationStation?.let {
                bookingResult.fareCommon?.tariffEntities?.getOrNull(it.toInt())?.let { LocationModel(it) }
            },
            price = farePrice?.amount ?: 0,
            currency = farePrice?.currency,
            isFlatFare = if (isShopLink) linkType == LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD else flatFare,
            path = path,
            reconstructionKey = name,
            service = service
        )

        /**
         * Sets only library, path, name and service, leaving the other fields at their defaults.
         */
        private fun emptyEosTicket(
            eosParameter: String?,
            name: String?,
            service: String?
        ) = TariffProductDataModel(
            requiredLibrary = TicketingLibraryType.EOS,
            path = eosParameter,
            reconstructionKey = name,
            service = service
        )
    }
}
