/*
 * Checks that connection groups, once ensured in the online configuration, leave no need to
 * request groups from the server. After the configuration is cleared, the need returns.
 */
package de.talnolor.app.config

import de.talnolor.app.AppConfig
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class OnlineAppConfigurationTest {

    @Test
    fun storedGroupsNeedNoRequestUntilCleared() = runBlocking {
        // A dynamic proxy answers the configuration. Only the group mode key counts as present,
        // and it reads TABBED_GROUPS. Every other getter returns its default argument, args[1].
        AppConfig.instance2 = AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when {
                method.name == "containsKey" -> args[0] == "CONNECTION_GROUP_MODE"
                args[0] == "CONNECTION_GROUP_MODE" -> "TABBED_GROUPS"
                else -> args[1]
            }
        } as Config)
        OnlineAppConfiguration.hciConfig.connectionGroupConfigurations = ConnectionGroupConfigurations()

        // Ensuring the groups must report success. Afterwards server info groups are not needed.
        assertTrue(OnlineAppConfiguration.ensureConGroupConfigurations(RuntimeEnvironment.getApplication()).isSuccess)
        assertFalse(OnlineAppConfiguration.needsServerInfoGroups())

        // Clearing drops what was ensured, so server groups are needed again.
        OnlineAppConfiguration.clearHciConfig()
        assertTrue(OnlineAppConfiguration.needsServerInfoGroups())
    }
}
