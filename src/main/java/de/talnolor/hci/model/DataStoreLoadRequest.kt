package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * data store load request
 *
 * @property storageId storage ids
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_DataStoreLoad")
public class DataStoreLoadRequest(
    public var storageId: String,
) : HCIServiceRequest()
