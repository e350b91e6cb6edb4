/*
 * Reads and writes the integer _cTFS of a single BestPriceSearch receiver through a property
 * reference.
 */
package de.talnolor.hci.model

public class CTFSPropertyRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_cTFS", "get_cTFS()I", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._cTFS
  /**
   * A value that is null or not an Int makes the cast throw.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._cTFS = `value` as kotlin.Int
  }
}
