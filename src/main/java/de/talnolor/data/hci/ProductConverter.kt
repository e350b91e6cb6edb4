package de.talnolor.data.hci

import de.talnolor.data.Message2
import de.talnolor.data.Operator
import de.talnolor.data.Product
import de.talnolor.data.ProductStatistics
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIOperator
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIProductStatus

private fun HCIOperator.toWarning(common: CommonInfo): Operator {
    // Falls back to the operator name when iconX matches no icon or the icon has no txt.
    val text = common.icons.findById(iconX)?.txt ?: name
    return Operator(
        text,
        url
    )
}

/**
 * Converts a [HCIProduct] to a [Product] object.
 */
fun HCIProduct.toProduct(common: CommonInfo): Product {
    // The product gets a fresh message list. Category is the context's, else an empty string;
    // journeyNumber is trimmed.
    val messageList = ArrayList<Message2>()
    messageList.addMessages(msgL, common, false, null)

    // create and return the [Product] object
    return Product(
        name = name,
        id = pid,
        icon = ProductIconFactory.createProductIcon(
            common.icons.findById(this.icoX),
            this
        ),
        lineId = prodCtx?.lineId,
        lineNumber = prodCtx?.line,
        category = prodCtx?.catOut ?: "",
        journeyNumber = prodCtx?.num?.trim(),
        productClass = cls,
        operator = common.operators.findById(this.oprX)?.toWarning(common),
        statistics = this.stat?.toStatistics(common),
        messages = messageList,
        himMessageIds = this.himIdL
    )
}

/**
 * Converts the statistics of a product.
 */
private fun HCIProductStatus.toStatistics(i: CommonInfo): ProductStatistics {
    val icon = i.icons.findById(himIcoX)
    val rtIcon = i.icons.findById(rtIcoX)
    // The on-time percent uses integer division, and a total of 0 gives 100. Example: 7 of 9 on
    // time gives 700 / 9 = 77.
    return ProductStatistics(
        cnt,
        ont,
        cncl,
        (if (cnt != 0) (ont * 100) / cnt else 100),
        icon?.txt,
        rtIcon?.txt,
        icon?.toStyledIcon(i),
        rtIcon?.toStyledIcon(i)
    )
}
