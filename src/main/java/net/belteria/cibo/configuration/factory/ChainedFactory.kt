/*
 * Hands each request to the first factory in a fixed list whose validate accepts the lowercased
 * organization and client, so list order decides which configuration wins. DefaultFactory comes
 * last and accepts everything.
 */
package net.belteria.cibo.configuration.factory

import java.util.Locale
import net.belteria.cibo.CommonOption
import net.belteria.cibo.configuration.Configuration2

class ChainedFactory : ConfigurationFactory {
    /**
     * Amcon and Vrn are checked before EasyConnect, so an amcon or vrn pair keeps its own
     * configuration even when the easyconnect option is set.
     */
    private val factories = sequenceOf(AmconFactory, VrnFactory, EasyConnectFactory, DefaultFactory)

    override fun validate(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Boolean {
        val org = organization.lowercase(Locale.ROOT)
        val clt = client.lowercase(Locale.ROOT)

        return findFactory(org, clt, url, commonOptions) != null
    }

    override fun create(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Configuration2 {
        val org = organization.lowercase(Locale.ROOT)
        val clt = client.lowercase(Locale.ROOT)

        val factory = findFactory(org, clt, url, commonOptions)
            ?: throw IllegalArgumentException("No matching configuration found for given organization '$organization' and client '$client'.")

        return factory.create(organization.lowercase(Locale.ROOT), client.lowercase(Locale.ROOT), url.trimEnd('/'), commonOptions)
    }

    fun findFactory(organization: String, client: String, url: String, commonOptions: List<CommonOption>): ConfigurationFactory? {
        return factories.firstOrNull { it.validate(organization, client, url, commonOptions) }
    }
}
