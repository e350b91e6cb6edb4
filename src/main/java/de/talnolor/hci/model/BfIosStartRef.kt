/*
 * Gives generic read and write access to _bfIOSStart on one bound BestPriceSearch object.
 */
package de.talnolor.hci.model

/**
 * The name and getter signature passed to the superclass describe the property to reflection.
 */
public class BfIosStartRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_bfIOSStart", "get_bfIOSStart()Ljava/lang/String;", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._bfIOSStart
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._bfIOSStart = `value` as kotlin.String
  }
}
