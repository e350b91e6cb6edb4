package net.belteria.cibo

import android.content.Context
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.configuration.factory.ChainedFactory
import net.belteria.cibo.service.NotificationCustomizer
import net.belteria.cibo.service.Proxy
import net.belteria.cibo.service.provider
import net.belteria.cibo.util.createLogger
import net.belteria.common.logger.ConsoleLogger
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.logger.LoggerState
import net.belteria.common.logger.LogLevel2
import net.belteria.common.util.ScanContext
import net.belteria.tracking.TrackerFactory
import net.belteria.tracking.TrackingConfiguration

/**
 * Object responsible for create controller objects.
 */
object ControllerFactory {

    /**
     * Creates a CheckInService for the given organization, client and url.
     *
     * @return the created CheckInService, or null if the configuration could not be created
     */
    fun create(
        organization: String,
        client: String,
        url: String,
        ctx: Context,
        listener: CheckInService.CheckInListener?,
    ): CheckInService? {
        val scanContext = ScanContext(ctx)
        // Every call resets this logger to DEBUG.
        createLogger(scanContext).startLogging(LogLevel2.DEBUG)
        val configuration = try {
            val configuration = ChainedFactory().create(
                organization = organization,
                client = client,
                url = url,
                commonOptions = emptyList()
            )
            configuration
        }catch (ex: Throwable){
            LoggerFactory.createLogger("ControllerFactory").error(ex) { "Failed to create configuration." }
            // Any Throwable from building the configuration ends the call with null before
            // preferences are read, so callers must handle a null service.
            return null
        }
        val preferences = ctx
            .getSharedPreferences(
                "net.belteria.cibo",
                Context.MODE_PRIVATE
            )
        // When set, the controller is returned directly instead of being wrapped in the service proxy
        val createNonService =
            preferences.getBoolean(
                "CreateNonServiceController",
                false
            )

        // Both branches attach the listener to the object actually returned, so with the proxy the
        // listener is registered on the proxy rather than on the wrapped controller.
        return if (createNonService) {
            val checkInController: CheckInService = createController(configuration, ctx)
            listener?.let {
                checkInController.addDelegate(listener)
            }
            return checkInController
        }else {
            // The proxy gets a fresh controller and the same configuration instance the controller
            // was built with.
            val proxy = Proxy(
                createController(configuration, ctx),
                configuration,
                ctx
            )
            listener?.let {
                proxy.addDelegate(listener)
            }
            return proxy
        }
    }

    /**
     * Creates a new stand-alone CheckInController.
     *
     * @return a new CheckInController instance
     */
    fun createController(config: Configuration2,
                         context: Context) : CheckInService {
        val scanContext = ScanContext(context)
        // Null when the logger has no entries.
        val connectionQueue = createLogger(scanContext).listLogFiles().firstOrNull()

        return ControllerImpl(
            config,
            null,
            scanContext,
            {
                // Passed as a lambda, so no tracker is created while the controller is being
                // constructed.
                TrackerFactory.create(
                    scanContext,
                    TrackingConfiguration(config.stopInfoProviderConfiguration)
                )
            },
            connectionQueue)
    }

    /**
     * Only the console appender is added or removed; other appenders stay as they are.
     */
    fun setLogging(enabled: Boolean) {
        if (enabled) {
            LoggerState.addAppender(ConsoleLogger.instance)
        } else {
            LoggerState.removeAppender(ConsoleLogger.instance)
        }
    }

    /**
     * Sets the customizer that the ForegroundService uses to create notifications.
     *
     * @param builder the `NotificationCustomizer` to use
     */
    fun configure(builder: NotificationCustomizer) {
        provider = builder
    }
}
