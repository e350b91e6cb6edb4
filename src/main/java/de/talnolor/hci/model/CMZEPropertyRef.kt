/*
 * Bound mutable reference to the integer _cMZE of one BestPriceSearch, read by get and written by
 * set.
 */
package de.talnolor.hci.model

public class CMZEPropertyRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_cMZE", "get_cMZE()I", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._cMZE
  /**
   * Null or non-Int values throw.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._cMZE = `value` as kotlin.Int
  }
}
