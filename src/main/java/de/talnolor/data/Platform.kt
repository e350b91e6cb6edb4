package de.talnolor.data

import de.talnolor.data.TalnolorDataTypes.PlatformType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized key is "name". A missing platformType decodes as UNKNOWN, so displayName then
 * returns the name.
 */
@Serializable
data class Platform(
    @SerialName("name")
    val _name: String,
    val platformType: PlatformType = PlatformType.UNKNOWN
) {

    /**
     * Returns the name (actual platform) or an empty string (infotext) depending on the given type.
     *
     * @return the name (actual platform) or an empty string (Infotext)
     */
    val displayName: String
        get() = if (platformType == PlatformType.INFO) "" else _name
}
