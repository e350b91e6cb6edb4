package de.talnolor.data.hci

import de.talnolor.data.Message2
import de.talnolor.data.Operator
import de.talnolor.data.Product
import de.talnolor.data.ProductStatistics
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIOperator
import de.talnolor.hci.model.HciProduct
import de.talnolor.hci.model.HciStatistics

private fun HCIOperator.toWarning(common: CommonInfo): Operator {
    // Falls back to the operator name when iconX matches no icon or the icon has no txt.
    val text = common.icons.findById(iconX)?.txt ?: name
    return Operator(
        text,
        url
    )
}

/**
 * Converts a [HciProduct] to a [Product] object.
 */
fun HciProduct.toProduct(common: CommonInfo): Product {
    // The product gets a fresh message list. Category prefers the operator's, then the product's,
    // else an empty string; journeyNumber is trimmed.
    val messageList = ArrayList<Message2>()
    messageList.addMessages(messages, common, false, null)

    // create and return the [Product] object
    return Product(
        name,
        id,
        createProductIcon(
            common.icons.findById(this.iconId),
            this
        ),
        operator?.lineId,
        operator?.lineNumber,
        operator?.category ?: category ?: "",
        operator?.journeyNumber?.trim(),
        catOut,
        common.operators.findById(this.operatorId)?.toWarning(common),
        this.statistics?.toStatistics(common),
        messageList,
        this.himMessageIds
    )
}

/**
 * Converts the statistics of a product.
 */
private fun HciStatistics.toStatistics(i: CommonInfo): ProductStatistics {
    val icon = i.icons.findById(himIconRef)
    val rtIcon = i.icons.findById(rtIconRef)
    // The on-time percent uses integer division, and a total of 0 gives 100. Example: 7 of 9 on
    // time gives 700 / 9 = 77.
    return ProductStatistics(
        total,
        ontime,
        cancelled,
        (if (total != 0) (ontime * 100) / total else 100),
        icon?.txt,
        rtIcon?.txt,
        icon.toStyle(),
        rtIcon.toStyle()
    )
}
