/*
 * Exposes the integer _outPeriod of one BestPriceSearch as a mutable property reference with
 * matching get and set.
 */
package de.talnolor.hci.model

public class OutPeriodRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_outPeriod", "get_outPeriod()I", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._outPeriod
  /**
   * A value that is null or not an Int throws here.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._outPeriod = `value` as kotlin.Int
  }
}
