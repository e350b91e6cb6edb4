/*
 * Mutable property reference for the Boolean _periodCombineDep of a single bound BestPriceSearch,
 * read by get and written by set.
 */
package de.talnolor.hci.model

public class PeriodCombineDepRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_periodCombineDep", "get_periodCombineDep()Z", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._periodCombineDep
  /**
   * Throws when value is null or not a Boolean.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._periodCombineDep = `value` as kotlin.Boolean
  }
}
