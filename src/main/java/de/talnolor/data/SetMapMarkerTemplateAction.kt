/*
 * Stores the raw string on the builder as its map marker content style template id.
 */
package de.talnolor.data

internal class SetMapMarkerTemplateAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withMapMarkerContentStyleTemplateId(value)
    }
}
