package de.talnolor.export

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.net.hci.HciExporter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object Export {
    /**
     * Prepares a connection for calendar export and synchronizes it.
     */
    @JvmStatic
    suspend fun exportConnection(context: Context, connection: Connection) {
        syncWithBackend(context, CalendarExport(connection))
    }

    /**
     * Exports the connection to a calendar in a coroutine launched in the scope of [lifecycleOwner].
     */
    @JvmStatic
    fun forCalendarDoNotUseInKotlin(context: Context, lifecycleOwner: LifecycleOwner, connection: Connection) {
        // The coroutine is tied to the owner's lifecycle and is cancelled when the owner is
        // destroyed. This gives Java callers, which cannot call the suspend functions, a way in.
        lifecycleOwner.lifecycleScope.launch {
            syncWithBackend(context, CalendarExport(connection))
        }
    }

    /**
     * Exports the connection to a calendar, by mail or by SMS for Java callers that hold only a context: in a
     * coroutine of the context's lifecycle when it has one, else in a main-thread scope.
     */
    @JvmStatic
    fun forCalendar(context: Context, connection: Connection) = launchExport(context, CalendarExport(connection))

    @JvmStatic
    fun forMail(context: Context, connection: Connection) = launchExport(context, MailExport(connection))

    @JvmStatic
    fun forSMS(context: Context, connection: Connection) = launchExport(context, SmsExport(connection))

    private fun launchExport(context: Context, item: ExportItem) {
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope()
        scope.launch {
            syncWithBackend(context, item)
        }
    }

    /**
     * Prepares a [item] for export based on configuration.
     * If export is configured server-side and [item] is exportable, it will be fetched from the server.
     * Otherwise, it will be exported with [ExportHelper] to generate an export text client side.
     */
    private suspend fun syncWithBackend(context: Context, item: ExportItem) {
        // The server is used only when server text is enabled and the journey can be reconstructed
        // there. Every other case builds the text on the client.
        if (isExportable(item.journey)) {
            HciExporter(context).execute(item)
        } else {
            ExportHelper(context).share(item)
        }
    }

    /**
     * Prepares a location and time for calendar export and synchronizes it.
     */
    suspend fun exportLocation(context: Context, loc: Location, time: DateTimeValue) {
        syncWithBackend(context, CalendarExport(loc, time))
    }

    /**
     * Prepares a connection and synchronizes it via mail.
     */
    suspend fun exportConnectionAsync(context: Context, connection: Connection) {
        // The public export functions differ only in the ExportItem type they build.
        syncWithBackend(context, MailExport(connection))
    }

    /**
     * Prepares a location and time for email export and synchronizes it.
     */
    suspend fun exportLocationAsync(context: Context, loc: Location, time: DateTimeValue) {
        syncWithBackend(context, MailExport(loc, time))
    }

    /**
     * Prepares a connection and synchronizes it via SMS.
     */
    suspend fun exportConnectionLater(context: Context, connection: Connection) {
        syncWithBackend(context, SmsExport(connection))
    }

    /**
     * Prepares a location and time for SMS export and synchronizes it.
     */
    suspend fun exportLocationLater(context: Context, loc: Location, time: DateTimeValue) {
        syncWithBackend(context, SmsExport(loc, time))
    }

    /**
     * Determines whether an export item can be fetched from the backend.
     * @param journey may be null, in which case export is only dependent on whether server-side export is enabled.
     */
    fun isExportable(journey: Connection?): Boolean {
        val config = MainConfig.getInstance()
        return with(config) {
            // With server text enabled, a null journey gives true and a connection whose
            // reconstructionKey is null gives false. With it disabled, the result is always false.
            isExportUseServerText && (journey == null || journey.reconstructionKey != null)
        }
    }
}
