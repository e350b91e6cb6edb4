/*
 * Property reference bound to one BestPriceSearch receiver; get reads _bfIOSEnd and set overwrites
 * it with the given value.
 */
package de.talnolor.hci.model

public class BfIosEndRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_bfIOSEnd", "get_bfIOSEnd()Ljava/lang/String;", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._bfIOSEnd
  /**
   * Rejects null or non-String values by throwing.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._bfIOSEnd = `value` as kotlin.String
  }
}
