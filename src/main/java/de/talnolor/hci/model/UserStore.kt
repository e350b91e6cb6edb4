package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *  @property user User data
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_UserStore")
public class UserStore(
    public var user: User
) : HCIServiceRequest()
