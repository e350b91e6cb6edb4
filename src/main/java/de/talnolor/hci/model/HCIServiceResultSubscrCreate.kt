/*
 * Serializable subscription-create result, a subtype of HCIServiceResult written under an explicit
 * serial name; the secondary constructor sets every field after the empty constructor runs.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrCreate")
class HCIServiceResultSubscrCreate () : HCIServiceResult() {
  
  /**
   * Reading this before deserialization or the secondary constructor sets it throws.
   */
  lateinit var result: HCISubscrResultStatus
  var details: ServiceDetails? = null
  var techMsgL: List<String> = emptyList()
  var subscrId: Int = 0
  
  constructor(
    result: HCISubscrResultStatus,
    details: ServiceDetails? = null,
    techMsgL: List<String> = emptyList(),
    subscrId: Int = 0
  ) :this( ) {
    this.result = result
    this.details = details
    this.techMsgL = techMsgL
    this.subscrId = subscrId
  }
  
}
