package de.talnolor.hci.model

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class HciModelJsonTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun subscriptionDeleteResultDecodesFromThePushServiceAnswer() {
        val res = json.decodeFromString(SubscrDelete.serializer(),
            """{"result":{"resultCode":"OK"},"subscrId":4711,"techMsgL":["x"],"extra":1}""")
        assertEquals(ResultCode.OK, res.result.resultCode)
        assertEquals(4711, res.subscrId)
    }

    @Test
    fun versionExtensionAndCoreErrorsUseTheirWireForms() {
        assertEquals("\"1.46\"", json.encodeToString(VersionInfo.serializer(), VersionInfo.of("1.46")))
        assertEquals(ExtInfo.of("DB.R22.08.a"), json.decodeFromString(ExtInfo.serializer(), "\"DB.R22.08.a\""))
        assertEquals(ErrorCode3.H_890, json.decodeFromString(ErrorCode3.serializer(), "\"H890\""))
        assertEquals("\"LOCATION\"", json.encodeToString(ErrorCode3.serializer(), ErrorCode3.LOCATION))
    }
}
