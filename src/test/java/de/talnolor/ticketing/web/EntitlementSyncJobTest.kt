package de.talnolor.ticketing.web

import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.spf.service.EntitlementStatus
import de.talnolor.storage.WebsiteStorage
import de.talnolor.testutil.AppEntries
import de.talnolor.testutil.RunningApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The startup's entitlement synchronisation stores the entitlements that the sales platform holds for the device
 * that the web shop's page registered (its script stores the device id in the website store).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunningApp.App::class)
class EntitlementSyncJobTest {

    @Test
    fun startupStoresTheDevicesEntitlements() {
        WebsiteStorage().putValue("spfDeviceId", "device-4711")
        RunningApp.start()

        val metas = { runBlocking { EntitlementRepository.getInstance().observeEntitlementMetas().first() } }
        AppEntries.waitFor("the synchronised entitlements") { metas().size == 2 }
        val byId = metas().associateBy { it.id }
        assertEquals("Day ticket AB", byId["E-1001"]!!.name)
        assertEquals(EntitlementStatus.VALID, byId["E-1001"]!!.entitlementStatus)
        assertEquals("9.90 EUR", byId["E-1001"]!!.price)
        assertEquals(EntitlementStatus.EXPIRED, byId["E-1000"]!!.entitlementStatus)
    }
}
