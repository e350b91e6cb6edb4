/*
 * Checks that the HCI model classes read and write the JSON the backend uses. It covers a
 * push-service delete answer, a message with tags, the string-valued version, extension and error
 * types, and a complete trip-search request and result frame. The first three tests use the local
 * lenient Json. The last test uses the shared TalnolorJson instance to encode the request and
 * decode the result.
 */
package de.talnolor.hci.model

import de.talnolor.data.json.TalnolorJson
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class HciModelJsonTest {
    /**
     * Ignoring unknown keys lets inputs carry fields the model has no property for, such as
     * "extra" below, without decoding throwing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun subscriptionDeleteResultDecodesFromThePushServiceAnswer() {
        // The answer mixes known keys with "techMsgL" and "extra", so this also shows that surplus
        // fields do not stop the known ones from decoding.
        val res = json.decodeFromString(SubscrDelete.serializer(),
            """{"result":{"resultCode":"OK"},"subscrId":4711,"techMsgL":["x"],"extra":1}""")
        assertEquals(ResultCode.OK, res.result.resultCode)
        assertEquals(4711, res.subscrId)
    }

    @Test
    fun messageKeepsEveryTagTheServerSends() {
        val msg = json.decodeFromString(HCIMessage.serializer(),
            """{"type":"REM","remX":3,"tagL":["RES_GEO_FLY_WEB","SOME_NEW_TAG"],"sty":"I"}""")
        assertEquals(HciAttributeType.REM, msg.type)
        assertEquals(3, msg.remX)
        assertEquals(true, msg.tagL.contains(HCIMessage.RES_GEO_FLY_WEB))
        // An unrecognised tag is not dropped or rejected: it is kept in tagL in server order, and
        // its raw wire string stays readable through value.
        assertEquals("SOME_NEW_TAG", msg.tagL[1].value)
    }

    @Test
    fun versionExtensionAndCoreErrorsUseTheirWireForms() {
        assertEquals("\"1.46\"", json.encodeToString(VersionInfo.serializer(), VersionInfo.of("1.46")))
        assertEquals(ExtInfo.of("DB.R22.08.a"), json.decodeFromString(ExtInfo.serializer(), "\"DB.R22.08.a\""))
        // The wire form "H890" maps to the constant H_890, while LOCATION keeps its own name on
        // the wire, so error codes do not simply mirror their Kotlin names.
        assertEquals(ErrorCode3.H_890, json.decodeFromString(ErrorCode3.serializer(), "\"H890\""))
        assertEquals("\"LOCATION\"", json.encodeToString(ErrorCode3.serializer(), ErrorCode3.LOCATION))
    }

    @Test
    fun serviceFramesCarryTheRequestAndResultOfTheirMethod() {
        val json = TalnolorJson.json
        // maxChg is set after construction through apply, so the test also shows that a property
        // changed this way still reaches the encoded output.
        val search = TripSearchRequest(arrLocL = listOf(HCILocation()), depLocL = listOf(HCILocation())).apply { maxChg = 2 }
        val request = HCIRequest(HCIAuth(HCIAuthType.AID, aid = "a"), HCIClient(HCIClientType.AND), "deu", VersionInfo.of("1.46"),
            listOf(HCIServiceRequestFrame(search, HCIServiceMethod.TRIP_SEARCH)))
        // The request is encoded and then parsed back into a JsonElement to walk svcReqL[0].req. A
        // JSON number prints as 2, while a string would print as "2" in quotes, so the check also
        // pins the wire type of maxChg.
        val req = json.parseToJsonElement(json.encodeToString(HCIRequest.serializer(), request))
            .jsonObject["svcReqL"]!!.jsonArray[0].jsonObject["req"]!!.jsonObject
        assertEquals("2", req["maxChg"].toString())

        val result = json.decodeFromString(HCIResult.serializer(), """{"ver":"1.46","cInfo":{"code":"VD"},"svcResL":[{"meth":"TripSearch","err":"OK","res":{
            "common":{"prodL":[{"name":"ICE 1","stat":{"cnt":9,"ont":7,"cncl":1}}]},
            "outConL":[{"cid":"C-0","secL":[{"type":"WALK","gis":{"dist":250},"hide":true},
                                            {"type":"JNY","dep":{"dInR":false}}]}]}}]}""")
        assertEquals(HCIClientInfoCode.VD, result.cInfo?.code)
        // The frame's "meth":"TripSearch" makes the result decode into the TripSearch subclass; a
        // different meth would make this cast fail.
        val res = result.svcResL[0].result as HCIServiceResult_TripSearch
        val sections = res.outConL[0].secL
        // Short wire keys land in longer properties: type becomes sectionType, gis becomes
        // gisRoute, hide becomes isHidden, dep becomes departureStop and dInR becomes
        // departureInR.
        assertEquals(HCIConSectionType.WALK, sections[0].sectionType)
        assertEquals(250, sections[0].gisRoute?.dist)
        assertEquals(true, sections[0].isHidden)
        assertEquals(false, sections[1].departureStop?.departureInR)
        assertEquals(7, res.common?.prodL?.get(0)?.stat?.ont)
    }
}
