/*
 * Builds configurations for the amcon organization's four known clients by taking DefaultFactory's
 * configuration and swapping in a client-specific translation source and a stricter rule list.
 * validate must accept the pair before create is meaningful; ChainedFactory lowercases both values
 * first, so the exact lowercase comparisons here match any input casing.
 */
package net.belteria.cibo.configuration.factory

import net.belteria.cibo.CommonOption
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.customizers.bb2.TariffMessages
import net.belteria.cibo.customizers.bb2.FirstOperatorMessages
import net.belteria.cibo.customizers.bb2.ThirdOperatorMessages
import net.belteria.cibo.customizers.bb2.SecondOperatorMessages
import net.belteria.cibo.i18n.Translations
import net.belteria.cibo.i18n.TranslationSource
import net.belteria.cibo.supervisor.rules.*
import net.belteria.common.util.DateTime

object AmconFactory : ConfigurationFactory {
    override fun validate(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Boolean {
        return organization == "amcon" && (client == "bb2" || client == "rlg" || client == "vku" || client == "rvm")
    }

    override fun create(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Configuration2 {
        // Any other client falls back to Translations(), which only happens when create is called
        // without a passing validate.
        val translations: TranslationSource = when (client) {
            "bb2" -> TariffMessages()
            "rlg" -> FirstOperatorMessages()
            "vku" -> SecondOperatorMessages()
            "rvm" -> ThirdOperatorMessages()
            else -> Translations()
        }

        // Area of validity, trimmed URL and the remaining settings come from DefaultFactory; only
        // the translations and the rule builder are replaced.
        return DefaultFactory.create(organization, client, url, commonOptions).copy(
            i18nSource = translations,
            rules = { trip, configuration ->
                val fetchTimeDateTime = DateTime().plusSeconds(configuration.retryCount ?: 0)

                DefaultFactory.createRules(trip.ticket, configuration) + listOf(
                    MaxStopStayDurationRule(),
                    StoppedUsingPublicTransportRule(),
                    ExitVehicleNoTransitStationRule(),
                    RemindToCheckOutRule(fetchTimeDateTime)
                )
            }
        )
    }
}
