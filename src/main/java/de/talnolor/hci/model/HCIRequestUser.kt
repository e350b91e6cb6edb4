package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Both fields are optional, so a user may carry neither.
 */
@Serializable
class HCIRequestUser(

    /**
     * Identity des anfragenden Nutzers.
     */
    var id: String? = null,

    /**
     * Authentisierter Benutzer
     */
    var token: String? = null
)
