package de.talnolor.data

import de.talnolor.data.json.TalnolorJson

internal class SetJsonParseAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        // Values that fail to parse are ignored
        runCatching {
            // Exceptions thrown by withExtCont are swallowed as well. On failure the builder keeps
            // its previous value.
            builder.withExtCont(TalnolorJson.parseExtCont(value))
        }
    }
}
