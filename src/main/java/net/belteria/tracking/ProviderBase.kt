package net.belteria.tracking

/**
 * Implement concrete Providers based on this.
 */
abstract class ProviderBase : Provider {
    /**
     * Adds no behaviour; forwards both Provider constructors.
     */
    constructor(listeners: List<Provider.Listener>) : super(listeners)
    constructor(listener: Provider.Listener?) : super(listener)
}
