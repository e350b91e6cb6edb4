/*
 * Builds app ProductFilter objects from the client filters in the common data.
 * selectProductFilters picks filters by their position in hciFilters and converts each one, and
 * any option without a value is dropped.
 */
package de.talnolor.hci.parser

import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.data.hci.toStyledIcon
import de.talnolor.hci.model.CommonData
import de.talnolor.hci.model.HCIClientFilter
import de.talnolor.hci.model.HCIClientFilterOption

fun selectProductFilters(indices: Iterable<Int>, common: CommonData): List<ProductFilter> {
    return common.hciFilters
        .filterIndexed { index, _ -> index in indices }
        .map {
            toProductFilter(it, common)
        }
}

fun toProductFilter(filter: HCIClientFilter, common: CommonData): ProductFilter {
    return ProductFilter(
        id = filter.fid,
        options = filter.optL.mapNotNull { toProductFilterOption(it, common) }
    )
}

fun toProductFilterOption(option: HCIClientFilterOption, common: CommonData): ProductFilterOption? {
    val key = option.`val` ?: return null
    return ProductFilterOption(
        value = key,
        title = option.gui?.txt ?: "",
        icon = option.gui?.icoX?.let { common.iconList[it.toInt()] }?.toStyledIcon(common),
        enabled = option.set,
        minValue = option.gui?.zoomMin,
        maxValue = option.gui?.zoomMax
    )
}
