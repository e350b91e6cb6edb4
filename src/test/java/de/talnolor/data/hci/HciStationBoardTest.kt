/*
 * Decodes a recorded HCI station board answer and runs it through HciStationTableParser. The test
 * then checks how each journey becomes a board entry, and that the board keeps the request it was
 * built for.
 */
package de.talnolor.data.hci

import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.parser.HciStationTableParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class HciStationBoardTest {

    @Test
    fun departureBoardListsEachJourneyWithItsDirectionAndCancellation() {
        // Both journeys share location 0 and product 0. The first has "dInR":false on its stop and
        // the second has no such flag, which gives the two problem states asserted below.
        val result = TalnolorJson.json.decodeFromString(HCIResult.serializer(), """{"ver":"1.46","svcResL":[{
            "meth":"StationBoard","err":"OK","res":{"type":"DEP",
            "common":{"locL":[{"name":"Hbf","lid":"A=1@L=1","type":"S"}],"prodL":[{"name":"Bus 100"}]},
            "jnyL":[
              {"jid":"1|2","date":"20261215","prodX":0,"dirTxt":"Zoo","stbStop":{"locX":0,"dTimeS":"101500","dInR":false}},
              {"jid":"3|4","date":"20261216","prodX":0,"dirTxt":"Tegel","stbStop":{"locX":0,"dTimeS":"103000"}}]}}]}""")
        val request = StationTableRequest(Location(name = "Hbf"), DateTimeValue(), true)

        val board = HciStationTableParser().parse(result, request)

        assertEquals(2, board.size())
        assertEquals("Zoo", board.get(0).journey.destination)
        // On a departure board the direction text fills the destination and the origin stays
        // empty.
        assertNull(board.get(0).journey.origin)
        assertEquals(ProblemState.CANCEL, board.get(0).journey.problemState)
        assertEquals(ProblemState.INTIME, board.get(1).journey.problemState)
        // Each entry's time takes the date of its own journey, so the second entry falls on
        // 20261216 and not on the first journey's date.
        assertEquals("20261216", board.get(1).time.toHciDate())
        assertSame(request, board.stationTableRequest)
        assertNull(board.errorInfo)
        assertFalse(board.isFromCache)
    }
}
