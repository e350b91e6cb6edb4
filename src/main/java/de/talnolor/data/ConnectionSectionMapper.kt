/*
 * Wraps one ConSection as a whole Connection with zero transfers and the fixed id "MASTERCON-0".
 * The connection copies the section's duration and distance, and its GIS type is derived from the
 * section type.
 */
package de.talnolor.data

fun toConnection(section: ConSection): Connection =
    Connection(
        DateTimeValue(),
        listOf(section),
        section.duration,
        section.distance,
        transferCount = 0,
        id = "MASTERCON-0",
        gisType = when (section.type) {
            TalnolorDataTypes.ConSectionType.WALK -> TalnolorDataTypes.ConnectionGisType.WALKONLY
            TalnolorDataTypes.ConSectionType.BIKE -> TalnolorDataTypes.ConnectionGisType.BIKEONLY
            // TAXI, KISSRIDE and CAR all collapse to CARONLY, and any section type not listed here
            // yields UNKNOWN.
            TalnolorDataTypes.ConSectionType.TAXI -> TalnolorDataTypes.ConnectionGisType.CARONLY
            TalnolorDataTypes.ConSectionType.KISSRIDE -> TalnolorDataTypes.ConnectionGisType.CARONLY
            TalnolorDataTypes.ConSectionType.CAR -> TalnolorDataTypes.ConnectionGisType.CARONLY
            TalnolorDataTypes.ConSectionType.PARKRIDE -> TalnolorDataTypes.ConnectionGisType.PARKRIDE
            else -> TalnolorDataTypes.ConnectionGisType.UNKNOWN
        }
    )
