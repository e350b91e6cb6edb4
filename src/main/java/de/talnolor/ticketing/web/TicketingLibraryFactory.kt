package de.talnolor.ticketing.web

import de.talnolor.app.ConfigAccessor
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TariffProductDataModel

class TicketingLibraryFactory {
    companion object {
        /**
         * Builds an EOS library for the given path and key. The service name comes from
         * EOS_SERVICE and falls back to "talnolor".
         */
        fun createLibrary(reconstructionKey: String, path: String) = TariffProductDataModel(
            TalnolorDataTypes.TicketingLibraryType.EOS,
            0,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            0,
            null,
            false,
            path,
            reconstructionKey,
            ConfigAccessor.getInstance().getStringOrDefault("EOS_SERVICE", "talnolor")
        )
    }
}
