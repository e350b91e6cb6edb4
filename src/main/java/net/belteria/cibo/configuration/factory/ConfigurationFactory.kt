/*
 * Contract every factory in the chain implements: validate decides whether this factory handles
 * the inputs, and create then builds the configuration.
 */
package net.belteria.cibo.configuration.factory

import net.belteria.cibo.CommonOption
import net.belteria.cibo.configuration.Configuration2

interface ConfigurationFactory {
    fun validate(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Boolean
    fun create(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Configuration2

}
