/*
 * Property reference bound to a HimDetailsRequest rather than a BestPriceSearch, giving get and
 * set access to its _endTime string.
 */
package de.talnolor.hci.model

public class EndTimeRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.HimDetailsRequest::class.java, "_endTime", "get_endTime()Ljava/lang/String;", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.HimDetailsRequest)._endTime
  /**
   * Throws if value is null or not a String.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.HimDetailsRequest)._endTime = `value` as kotlin.String
  }
}
