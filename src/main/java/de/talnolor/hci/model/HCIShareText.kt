package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Only mode is required; missing subject, text or urlRef decode as null.
 */
@Serializable
class HCIShareText(
    /*
* Determines the kind of shareable text.
*/
    var mode: HCIShareMode,

    /*
* A header for some kind of business text (e.g. subject of an e-mail).
*/
    var subject: String? = null,

    /*
* The text that can be shared
*/
    var text: String? = null,

    /*
* Reference to URL list.
*/
    var urlRef: Int? = null
)
