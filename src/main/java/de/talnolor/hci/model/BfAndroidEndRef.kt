/*
 * Wraps one BestPriceSearch instance as a mutable property reference, so _bfAndroidEnd can be read
 * and written through the generic get and set calls.
 */
package de.talnolor.hci.model

public class BfAndroidEndRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_bfAndroidEnd", "get_bfAndroidEnd()Ljava/lang/String;", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._bfAndroidEnd
  /**
   * Throws if value is null or not a String.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._bfAndroidEnd = `value` as kotlin.String
  }
}
