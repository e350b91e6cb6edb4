/*
 * Exposes _bfAndroidStart of one BestPriceSearch receiver as a mutable property reference, with
 * get returning the field and set assigning it.
 */
package de.talnolor.hci.model

public class BfAndroidStartRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_bfAndroidStart", "get_bfAndroidStart()Ljava/lang/String;", 0) {
  /**
   * Casting the receiver fails if the object passed in is not a BestPriceSearch.
   */
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._bfAndroidStart
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._bfAndroidStart = `value` as kotlin.String
  }
}
