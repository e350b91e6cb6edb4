/*
 * Runs ControllerImpl's check-in and check-out against an HttpServer on a free local port. The
 * server records each request's path and body and answers from the replies map. Each test calls
 * controller, which starts that server, grants location permissions, enables GPS, writes
 * dataVersion.json, builds the configuration through ChainedFactory with the server's address and
 * sets an access token. Listener callbacks append short strings to events, and awaitEvent pumps
 * the main looper until a wanted prefix appears, so the tests can compare the full sequence of
 * callbacks and requests.
 */
package net.belteria.cibo

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import net.belteria.cibo.configuration.factory.ChainedFactory
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Event2
import net.belteria.tracking.TrackingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The check-in job as the app runs it: the configuration ControllerFactory builds for "vrr"/"classic",
 * a logged-in controller, a local stand-in of the CiBo backend and a tracker that knows one nearby stop.
 */
@RunWith(RobolectricTestRunner::class)
class ControllerImplTest {
    /**
     * Port 0 lets the system pick a free port; controller reads it back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Request paths in the order they arrive.
     */
    private val paths = mutableListOf<String>()
    /**
     * The last body received for each path; a later request to the same path overwrites it.
     */
    private val bodies = mutableMapOf<String, String>()
    private val events = mutableListOf<String>()

    /**
     * Canned JSON answers keyed by path; replies.getValue in the handler throws for any path
     * missing here. The CheckOut price of 2.5 reappears in the checkedOut event.
     */
    private val replies = mapOf(
        "/CiBo/CiCo/CheckIn" to """{"QrCode":"qr","TripId":"trip-1","ValidFrom":"2026-12-14T10:00:00Z",
            "ValidTo":"2026-12-14T17:00:00Z","TariffScopeArea":"A","TariffScope":["1"]}""",
        "/CiBo/CiCo/CheckInConfirmed" to "{}",
        "/Tracking/App/TrackingBundle" to """{"TripId":"trip-1"}""",
        "/CiBo/CiCo/CheckOut" to """{"TicketOrderId":7,"PriceInfo":{"Price":2.5,"PriceCap":9.0,"Refund":0.0,
            "Stops":[{"Name":"Essen Hbf","StopId":"de:05113:9289","Lat":51.451,"Lon":7.014,"CheckInTime":"10:00"}]}}""",
    )

    /**
     * Records only the callbacks the tests assert on, each as a short string with the trip id, the
     * price or the error code; notifications are dropped.
     */
    private val listener = object : CheckInService.CheckInListener {
        override fun onDidLogin() { events += "login" }
        override fun onLoginFailed(error: Error) { events += "loginFailed ${error.code}" }
        override fun onCheckInFailed(error: Error) { events += "checkInFailed ${error.code}" }
        override fun onDisplayNotification(notification: Notification) {}
        override fun onCheckOutFailed(error: Error) { events += "checkOutFailed ${error.code}" }
        override fun onDidLogout() { events += "logout" }
        override fun onDidCheckIn(forRequest: CheckInData, ticket: Ticket) { events += "checkedIn ${ticket.tripId}" }
        override fun onDidCheckOut(data: CheckOutData, checkInData: CheckInData) { events += "checkedOut ${data.price}" }
    }

    /** A tracker that reports one stop near any coordinate and hands its events to its listeners. */
    private class OneStopTracker(private val stop: Event2.StopInfo, private val ctx: ScanContext) : TrackingService {
        private val listeners = mutableSetOf<TrackingService.TrackingListener>()
        override fun getContext() = ctx
        override fun isRunning() = false
        override fun stop() {}
        override fun setEnabled(type: TrackingService.EventType, enabled: Boolean) {}
        override fun addListener(listener: TrackingService.TrackingListener) { listeners += listener }
        override fun removeListener(listener: TrackingService.TrackingListener) { listeners -= listener }
        override fun sendUpdate(event2: Event2) = listeners.toList().forEach { it.onUpdate(event2) }
        override fun getStopInfo(stopId: String, stopLocation: Coordinate2d) = stop
        override fun getNearbyStops(coordinate: Coordinate2d, maxStops: Int, radiusSquared: Double) = listOf(stop)
        override fun getNearbyStops(coordinate: Coordinate, maxStops: Int, radiusSquared: Double) = listOf(stop)
    }

    /**
     * Called once per test, since it registers the handler and starts the server. The stop id
     * becomes the id of the single stop the tracker reports near any position.
     */
    private fun controller(stopId: String): ControllerImpl {
        server.createContext("/") { exchange ->
            paths += exchange.requestURI.path
            bodies[exchange.requestURI.path] = exchange.requestBody.readBytes().decodeToString()
            val bytes = replies.getValue(exchange.requestURI.path).toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The version of the stop data the tracking bundle reports.
        File(app.filesDir, "dataVersion.json").writeText("""{"format":5,"name":"test","date":20261214,"time":0,
            "mapName":"m","mapUnit":1,"checkSum":0,"stops":1,"links":0,"beacons":0}""")
        // The vrr/classic configuration, with the local server as its base URL.
        val config = ChainedFactory().create("vrr", "classic", "http://127.0.0.1:${server.address.port}", emptyList())
        val ctx = ScanContext(app)
        val stop = Event2.StopInfo(id = stopId, name = "Station", coordinate = Coordinate(51.451, 7.014))
        // The tracker factory builds a new OneStopTracker sharing ctx on each call; the expected
        // event lists start with "login", which follows setAccessToken here.
        return ControllerImpl(config, listener, ctx, { OneStopTracker(stop, ctx) }, null).apply {
            setAccessToken("token-1", 3600)
        }
    }

    /**
     * A stop at the same coordinate as the tracker's stop, with the given global id.
     */
    private fun stop(globalId: String) = Stop(name = "Station", globalId = globalId, lat = 51.451, lon = 7.014)

    /**
     * Idles the main looper every 10 ms for up to 10 s until an event starting with prefix shows
     * up; on timeout the assertion message lists the events seen.
     */
    private fun awaitEvent(prefix: String) {
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it.startsWith(prefix) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("$prefix in $events", events.any { it.startsWith(prefix) })
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun checksInAndOutAtAStationOfTheNetwork() {
        val controller = controller("de:05113:9289")

        controller.checkIn(CheckInData(stop("de:05113:9289"), 1, 0, 0, 0, false))
        awaitEvent("checkedIn")
        assertEquals("trip-1", controller.ticket!!.tripId)
        assertTrue(controller.isCheckedIn)

        controller.checkOut(stop("de:05113:9289"))
        awaitEvent("checkedOut")
        // Each callback appears once, in this order; 2.5 is PriceInfo.Price from the CheckOut
        // reply.
        assertEquals(listOf("login", "checkedIn trip-1", "checkedOut 2.5"), events)
        assertEquals(false, controller.isCheckedIn)
        assertEquals("/CiBo/CiCo/CheckOut", paths.last())
        // The first two requests are CheckIn and then CheckInConfirmed, and the last is CheckOut;
        // the TrackingBundle request, whose body is read next, came in between.
        assertEquals(listOf("/CiBo/CiCo/CheckIn", "/CiBo/CiCo/CheckInConfirmed"), paths.take(2))
        // The tracking bundle's additionalInfo carries the id of the stop where the check-in took
        // place.
        val trackingInfo = Json.parseToJsonElement(bodies.getValue("/Tracking/App/TrackingBundle")).jsonObject.getValue("additionalInfo").jsonObject
        assertEquals(JsonPrimitive("de:05113:9289"), trackingInfo["checkInStopId"])
    }

    @Test
    fun aTripFileCutOffByAKillLetsTheUserCheckInAgain() {
        // The app was killed while it wrote the current trip; the next start finds half a file.
        val key = ChainedFactory().create("vrr", "classic", "http://localhost", emptyList()).cacheKey
        File(RuntimeEnvironment.getApplication().filesDir, "cibo/$key").apply { mkdirs() }
            .resolve("current_trip.json").writeText("""{"ticket":{"qrCode":"qr","tripId":"tr""")
        // Resetting this flag lets the controller built next load the trip state again, as after a
        // fresh start, so it reads the cut-off file.
        TripSessionState.initialized = false
        val controller = controller("de:05113:9289")
        // The unreadable file leaves the controller not checked in, and a new check-in then works.
        assertEquals(false, controller.isCheckedIn)

        controller.checkIn(CheckInData(stop("de:05113:9289"), 1, 0, 0, 0, false))
        awaitEvent("checkedIn")
        assertEquals("trip-1", controller.ticket!!.tripId)
    }

    @Test
    fun refusesACheckInOutsideTheAreaOfValidity() {
        // The vrr configuration does not accept this stop id.
        val controller = controller("de:09162:6")

        controller.checkIn(CheckInData(stop("de:09162:6"), 1, 0, 0, 0, false))
        awaitEvent("checkInFailed")

        assertEquals(listOf("login", "checkInFailed ${ErrorCode.InvalidTrafficNetwork.code}"), events)
        // The check-in is refused before any request reaches the server.
        assertEquals(emptyList<String>(), paths)
        assertEquals(false, controller.isCheckedIn)
    }
}
