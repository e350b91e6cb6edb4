/*
 * Bound reference giving get and set access to the integer _retPeriod of one BestPriceSearch
 * object.
 */
package de.talnolor.hci.model

public class RetPeriodRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_retPeriod", "get_retPeriod()I", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._retPeriod
  /**
   * Null or non-Int values throw on the cast.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._retPeriod = `value` as kotlin.Int
  }
}
