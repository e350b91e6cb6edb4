@file:JvmName("HciConvertersKt2")

package de.talnolor.data.hci

import android.graphics.Color
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Message2
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCIMessage

/**
 * The HCI color as an Android color int. The HCI alpha is a percentage (100, the default, is
 * opaque); red, green and blue are 0..255.
 */
fun toColorInt(color: HCIColor): Int =
    Color.argb(color.alpha.coerceIn(0, 100) * 255 / 100, color.red, color.green, color.blue)

/**
 * Converts the HCI messages of a response part into app messages and appends them to [target].
 * A message refers either to a remark (remX) or to a HIM message (himX) of the common part; a
 * reference to a missing or inactive HIM message adds nothing. Stop indices are shifted by
 * [index], the position of the part's first stop in the whole stop list.
 */
@JvmOverloads
fun addMessages(
    target: MutableList<Message2>,
    msgL: List<HCIMessage>?,
    common: CommonInfo,
    global: Boolean,
    referenceName: String? = null,
    index: Int = 0,
) {
    msgL?.forEach { message -> toMessage(message, common, global, referenceName, index)?.let(target::add) }
}

/**
 * The same as [addMessages], appending to this list.
 */
@JvmName("addMessagesTo")
fun MutableList<Message2>.addMessages(msgL: List<HCIMessage>?, common: CommonInfo, global: Boolean, referenceName: String?) =
    addMessages(this, msgL, common, global, referenceName)

private fun toMessage(message: HCIMessage, common: CommonInfo, global: Boolean, referenceName: String?, index: Int): Message2? {
    val builder = Message2.Builder()
    val remark = common.remL.findByIndex(message.remX)
    var priority = message.prio
    if (remark != null) {
        // A remark's short text is the head; its normal text, if any, the lead with the long text
        // below, otherwise the long text is the lead.
        builder.withMessageId("1")
            .withHead(remark.txtS)
            .withLead(remark.txtN ?: remark.txtL)
            .withText(if (remark.txtN != null) remark.txtL else null)
            .withIconName(common.icoL.findByIndex(remark.icoX)?.res ?: "empty")
        remark.jid?.let { builder.withJourneyHandle(JourneyHandle(JourneyHandle.Source.HCI, it)) }
        priority = remark.prio
    } else {
        val him = common.himL.findByIndex(message.himX)?.takeIf { it.act } ?: return null
        val icon = common.icoL.findByIndex(him.icoX)
        builder.withMessageId(him.hid)
            .withHead(him.head)
            .withLead(him.lead)
            .withText(him.text)
            .withIconName(if (icon != null) icon.res else "him")
    }
    message.txtC?.let { builder.withColor(toColorInt(it)) }
    builder.withPriority(priority)
        .withGlobal(global)
        .withReferenceName(referenceName)
        .withStartStopIndex(message.fIdx?.plus(index) ?: -1, message.tIdx?.plus(index) ?: -1)
        .withSort(message.sort)
    message.tagL.forEach { builder.addTag(it.value) }
    return builder.build()
}
