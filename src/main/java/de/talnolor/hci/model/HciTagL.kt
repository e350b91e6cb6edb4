package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** A tag of a message (tagL), kept as the text the server sends, so that new tags still decode. */
@Serializable(with = HciTagL.Serializer::class)
data class HciTagL(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<HciTagL>("de.talnolor.hci.model.HCIMessageTagType", ::HciTagL, HciTagL::value)
}
