package de.talnolor.data.hci

import de.talnolor.data.Product
import de.talnolor.data.ValueHolder
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCILine

/**
 * Lazily resolves the product and the journeys of an [HCILine].
 */
internal class LazyLine(private val line: HCILine, private val common: CommonInfo) : ValueHolder {
    /**
     * The product of the line, resolved on first access.
     */
    private val lazyLine: Lazy<Product?> = lazy {
        // The lookup runs once, on first read of value. The product stays null when prodX matches
        // no product in common.
        val p = common.products.findById(line.prodX)
        p?.let { it.toProduct(common) }
    }

    /**
     * The journeys of the line, mapped on first access.
     */
    private val lazyStops = lazy { line.jnyL.map { it.toJourneyData(common) } }

    override fun getValue(): Product? = lazyLine.value
}
