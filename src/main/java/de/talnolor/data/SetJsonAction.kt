/*
 * Parses the string as a tariff with TalnolorJson and stores it on the builder; exceptions from
 * parsing reach the caller.
 */
package de.talnolor.data

import de.talnolor.data.json.TalnolorJson

internal class SetJsonAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withTariff(TalnolorJson.parseTariff(value))
    }
}
