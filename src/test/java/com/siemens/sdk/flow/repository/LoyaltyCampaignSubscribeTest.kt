/*
 * Checks that the subscribe call's JSON answer reaches the caller with its result field intact. A
 * local HTTP server on a free port answers the subscribe path with a fixed body. The Retrofit
 * client is built against that server's port under the /loy base.
 */
package com.siemens.sdk.flow.repository

import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.Utils
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Subscribing to a loyalty campaign (LoyaltyCampaignDetailsViewModel.subscribeCampaign) reads the server's
 * "result" from the answer that the client's converter decodes; a local stand-in of the loyalty server answers.
 */
@RunWith(RobolectricTestRunner::class)
class LoyaltyCampaignSubscribeTest {
    /**
     * Port 0 lets the system pick a free port, which is read later through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/loy/subscribeToLoyaltyCampaign") { exchange ->
            val bytes = """{"result":"NOT_ALLOWED"}""".toByteArray()
            // The exact body length is sent as the content length before the body is written and
            // closed.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun theServersResultReachesTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        Utils.getInstance().init(app)
        val api = RetrofitClient.getInstance(app, "http://localhost:${server.address.port}/loy").trmApi
        assertEquals("NOT_ALLOWED", api.subscribeLoyaltyCampaign(3).execute().body()!!["result"])
    }
}
