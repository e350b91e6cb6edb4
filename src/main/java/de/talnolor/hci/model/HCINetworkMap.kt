package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name must be present when decoding; every other field falls back to null or an empty tag
 * list. The property networkId is read and written under the JSON key id.
 */
@Serializable
open class HCINetworkMap(

    /**
     * Name of the network map
     */
    var name: String,

    /**
     * Optional pdf url for the network map
     */
    var pdfUri: HCIExternalContent? = null,

    /**
     * Tags for this network map
     */
    var tags: List<String> = emptyList(),

    /**
     * Optional url for the thumbnail image of this network map
     */
    var thumbnailUri: HCIExternalContent? = null,

    /**
     * Optional base url for loading a network map
     */
    var uri: HCIExternalContent? = null,

    /**
     * Optional url for a zip-file of this network map
     */
    var zipUri: HCIExternalContent? = null,

    /**
     * Optional creator of this map
     */
    var creator: String? = null,

    /**
     * hash
     */
    var hash: String? = null,

    /**
     * map id
     */
    @SerialName("id") var networkId: String? = null,

    /**
     * valid from
     */
    var validFrom: String? = null,

    /**
     * size of the zip archive
     */
    var zipSize: String? = null

)
