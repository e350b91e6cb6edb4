/*
 * Round-trips a Location and a Connection through the app's JSON forms and checks that the nested
 * parts come back. For the location these are products, messages and data grids. For the
 * connection they are section kinds, names, destination and checksum.
 */
package de.talnolor.data

import de.talnolor.data.json.TalnolorJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataCoreJsonTest {

    /**
     * Builds a station with a number and fixed coordinates, so the copy's stationNumber and
     * geoPoint can be compared.
     */
    private fun station(name: String, number: Int) = Location.Builder(name, Location.TYP_STATION)
        .withStationNumber(number).withCoordinates(52500000, 13400000).build()

    @Test
    fun locationKeepsProductsMessagesAndGridsThroughJson() {
        // A grid with one entry at column 1, row 0, which is read back later through getEntry(1,
        // 0).
        val grid = DynamicDataGrid("OH", "Opening hours", 2, 1)
        grid.addEntry(DynamicDataGridEntry.Builder().setColumn(1).setRow(0).setValue("8-20"))
        val location = Location.Builder(station("Foo", 123))
            .withProducts(listOf(Product("IC 5", lineNumber = "5", productClass = 2)))
            .withMessages(listOf(Message2.Builder().withHead("Lift out of order").build()))
            .withDataGrids(listOf(grid))
            .build()

        // deserialize returns a nullable value, and !! makes a failed parse fail the test at once.
        val copy = Location.deserialize(location.serialize())!!

        assertEquals(123, copy.stationNumber)
        assertEquals(location.geoPoint, copy.geoPoint)
        assertEquals("IC 5", copy.products.single().name)
        assertEquals("Lift out of order", copy.getMessage(0)?.head)
        assertTrue(copy.hasOpeningHours())
        assertEquals("8-20", copy.dataGrids.single().getEntry(1, 0).value)
        // without products only the written copy loses them
        assertTrue(Location.deserialize(location.serialize(true))!!.products.isEmpty())
    }

    @Test
    fun connectionSectionsComeBackAsTheirKind() {
        val from = Stop2(station("A", 1), departureTime = 800)
        val to = Stop2(station("B", 2), arrivalTime = 830)
        val journey = Journey2(Product("RE 1"), overviewStyle = StyledLine(), detailStyle = StyledLine())
        val connection = Connection(
            DateTimeValue(), listOf(
                JourneyConSection(journey, stops = StopSequence(stops = listOf(from, to))),
                DefaultConSection(type = TalnolorDataTypes.ConSectionType.WALK, stops = StopSequence(stops = listOf(to, to)))
            ), duration = 30, transferCount = 0
        )

        // The parsed copy must keep each section's own class rather than collapsing both into one
        // type.
        val copy = TalnolorJson.parseConnection(TalnolorJson.connectionToJson(connection)!!)

        assertTrue(copy.getSection(0) is JourneyConSection)
        assertTrue(copy.getSection(1) is DefaultConSection)
        assertEquals("RE 1", copy.getSection(0).name)
        assertEquals("B", copy.destination.location.name)
        // Equal checksums show that whatever feeds the checksum survives the round trip.
        assertEquals(connection.checksum, copy.checksum)
    }
}
