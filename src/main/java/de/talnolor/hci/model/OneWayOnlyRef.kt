/*
 * Bound property reference that lets generic code read and write the Boolean _einfachRaus of one
 * BestPriceSearch.
 */
package de.talnolor.hci.model

public class OneWayOnlyRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_einfachRaus", "get_einfachRaus()Z", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._einfachRaus
  /**
   * Null or non-Boolean values make the cast throw.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._einfachRaus = `value` as kotlin.Boolean
  }
}
