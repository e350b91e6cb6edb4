/*
 * Checks the two push registration checks against an in-memory Room push database.
 * UserAgreementRequiredCheck answers true while no abo is stored and the user has not agreed.
 * RegistrationOnServerAllowedCheck answers the opposite, and both flip once an abo is stored or
 * the agreement flag is set.
 */
package de.talnolor.net

import androidx.room.Room
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.push.PushRepository
import de.talnolor.notification.registration.PushRegistrationStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PushRegistrationChecksTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Queries and transactions run on the calling thread and main-thread queries are allowed, so
     * the suspending repository calls inside runBlocking finish without other threads.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, PushDatabase::class.java)
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .setTransactionExecutor { it.run() }
        .build()

    @Before
    fun setUp() {
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        // Points the shared PushRepository at this test's in-memory database, so the abos saved
        // and removed below land there.
        PushRepository.instance = PushRepository(db.pushDao())
    }

    @After
    fun close() = db.close()

    @Test
    fun agreementIsAskedUntilTheUserAgreesOrAnAboIsStored() = runBlocking {
        assertTrue(UserAgreementRequiredCheck(context).run())
        assertFalse(RegistrationOnServerAllowedCheck(context).run())

        PushRepository.instance.saveAbo(RegionPushAbo(5).apply { id = "r1" })
        assertFalse(UserAgreementRequiredCheck(context).run())
        assertTrue(RegistrationOnServerAllowedCheck(context).run())

        // Removing the abo and then setting the agreement flag shows that agreement alone keeps
        // both answers flipped.
        PushRepository.instance.removeAboById("r1")
        PushRegistrationStore.setUserHasAgreed(context, true)
        assertFalse(UserAgreementRequiredCheck(context).run())
        assertTrue(RegistrationOnServerAllowedCheck(context).run())
    }
}
