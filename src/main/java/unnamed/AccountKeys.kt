package unnamed

import android.location.Location
import android.net.Uri
import de.norlalin.htd.android.lib.R

/**
 * Addresses of the handy-ticket backend. The servers come from the hosting app's resources
 * (htd_servers, the production server first) and from those the user adds in the server change
 * screen; the chosen one is remembered. Endpoint paths are resources as well.
 */
class AccountKeys private constructor() {

    /** An endpoint of the current server. */
    class Endpoint(private val pathRes: Int) {
        fun getUrl(): String = getCurrentServer() + string(pathRes)
    }

    /** Help pages, one per help menu title. */
    object HelpUrls {
        @JvmStatic
        fun getUrl(title: String): String = getCurrentServer() + string(R.string.htd_path_help) + Uri.encode(title)
    }

    /** The survey page that the survey dialog opens. */
    object Survey {
        @JvmStatic
        fun getUrl(): String = getCurrentServer() + string(R.string.htd_path_survey)
    }

    /** The information page, in the default language or in the one given (e.g. "de"). */
    object Pages {
        @JvmStatic
        fun getDefaultPageUrl(): String = getLocalizedPageUrl(string(R.string.htd_default_page_language))

        @JvmStatic
        fun getLocalizedPageUrl(language: String): String =
            getCurrentServer() + string(R.string.htd_path_info_page, language)
    }

    /**
     * The walking route between two places (a footpath leg of a connection), on the maps page of
     * htd_route_url (%1$s origin, %2$s destination, each "latitude,longitude").
     */
    fun getRouteUrl(start: Location, target: Location): String =
        string(R.string.htd_route_url, coordinates(start), coordinates(target))

    companion object {
        @JvmField
        val instance = AccountKeys()

        private fun coordinates(location: Location): String =
            String.format(java.util.Locale.US, "%.6f,%.6f", location.latitude, location.longitude)

        private const val KEY_CURRENT_SERVER = "HTD_CURRENT_SERVER"
        private const val KEY_ADDED_SERVERS = "HTD_ADDED_SERVERS"

        @JvmField
        val tokenEndpoint = Endpoint(R.string.htd_path_token)

        @JvmField
        val NIGHT_TIMETABLE = Endpoint(R.string.htd_path_night_timetable)

        /** Link to the subscription conditions, as the last subscription texts gave it. */
        var conditionsLink: String = ""

        /** The external page that the hosting app asked to open, if any. */
        private var pageUrl: String? = null

        private fun string(res: Int, vararg args: Any): String = AppContext.getContext().getString(res, *args)

        private fun configuredServers(): List<String> =
            AppContext.getContext().resources.getStringArray(R.array.htd_servers).toList()

        private fun addedServers(): Set<String> =
            AppPrefs.getPrefs().getStringSet(KEY_ADDED_SERVERS, emptySet()) ?: emptySet()

        @JvmStatic
        fun getServers(): List<String> = (configuredServers() + addedServers()).distinct()

        @JvmStatic
        fun addServer(server: String) {
            if (server.isBlank()) return
            AppPrefs.getPrefs().edit().putStringSet(KEY_ADDED_SERVERS, addedServers() + server.trim()).apply()
        }

        /** The chosen server, else the production server; "" when none is configured. */
        @JvmStatic
        fun getCurrentServer(): String =
            AppPrefs.getPrefs().getString(KEY_CURRENT_SERVER, null) ?: configuredServers().firstOrNull() ?: ""

        @JvmStatic
        fun setCurrentServer(server: String) {
            AppPrefs.getPrefs().edit().putString(KEY_CURRENT_SERVER, server).apply()
        }

        /** True while the production server (the first configured one) is in use. */
        @JvmStatic
        fun isLiveSystem(): Boolean = getCurrentServer() == (configuredServers().firstOrNull() ?: "")

        @JvmStatic
        fun isProduction(): Boolean = isLiveSystem()

        @JvmStatic
        fun isProductionMode(): Boolean = isLiveSystem()

        @JvmStatic
        fun isDebug(): Boolean = !isLiveSystem()

        /** More than one server to choose from. */
        @JvmStatic
        fun hasServerKey(): Boolean = getServers().size > 1

        /** The user added a server. */
        @JvmStatic
        fun hasClientKey(): Boolean = addedServers().isNotEmpty()

        /** The user chose a server. */
        @JvmStatic
        fun hasSessionKey(): Boolean = AppPrefs.getPrefs().contains(KEY_CURRENT_SERVER)

        @JvmStatic
        fun getXmlUrl(): String = getCurrentServer() + string(R.string.htd_path_xml)

        @JvmStatic
        fun getMultipartUrl(): String = getCurrentServer() + string(R.string.htd_path_multipart)

        @JvmStatic
        fun getForgottenPasswordUrl(): String = getCurrentServer() + string(R.string.htd_path_forgotten_password)

        /** An absolute address as it is; a path on the current server otherwise. */
        @JvmStatic
        fun toUrl(address: String?): String = when {
            address == null -> getCurrentServer()
            address.startsWith("http://") || address.startsWith("https://") -> address
            else -> getCurrentServer() + address
        }

        @JvmStatic
        fun getUrl(): String? = pageUrl

        @JvmStatic
        fun setUrl(url: String?) {
            pageUrl = url
        }
    }
}
