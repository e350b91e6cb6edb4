/*
 * Lets generic code read and overwrite the _rmvDistributionChannel string of one bound
 * BestPriceSearch through a mutable property reference.
 */
package de.talnolor.hci.model

/**
 * The receiver is stored untyped and is only cast to BestPriceSearch when get or set runs.
 */
public class RmvDistributionChannelRef(receiver: Any?) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, de.talnolor.hci.model.BestPriceSearch::class.java, "_rmvDistributionChannel", "get_rmvDistributionChannel()Ljava/lang/String;", 0) {
  public override fun `get`(): kotlin.Any? = (receiver as de.talnolor.hci.model.BestPriceSearch)._rmvDistributionChannel
  /**
   * Throws if value is null or not a String.
   */
  public override fun `set`(`value`: kotlin.Any?) {
    (receiver as de.talnolor.hci.model.BestPriceSearch)._rmvDistributionChannel = `value` as kotlin.String
  }
}
