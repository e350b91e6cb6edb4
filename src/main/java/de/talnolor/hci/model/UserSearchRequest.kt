package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Get a list of Users for a sequence of (partial) User specifications
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_UserSearch")
open class UserSearchRequest(
    /**
     * User List
     */
    @SerialName("userL")
    var userList: List<User> = emptyList(),
) : HCIServiceRequest()
