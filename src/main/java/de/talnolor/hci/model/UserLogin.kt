package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request to log in a user.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_UserLogin")
public class UserLogin(
    /**
     * User name
     */
    public var uName: String,
    /**
     * Password
     */
    public var uPass: String,
) : HCIServiceRequest()
