/*
 * Shows one tariff as a card. It inflates an overridable layout into this frame, fills the name,
 * description, icon, details, price, buy button, fare-info link and three message lists from a
 * TariffDefinition, and builds one accessibility description from the same texts. Binding goes
 * through setTariffDefinition, which asks the tariff for ticket availability in the view tree's
 * lifecycle scope; with no lifecycle owner yet, it parks the tariff until onAttachedToWindow.
 * Click listeners are stored so they can be re-applied after each asynchronous bind, because
 * whether the ticket background reacts depends on priceAvailable, which only that bind sets. A
 * companion factory picks the simple variant from MainConfig.
 */
package de.talnolor.tariff

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.OnlineImageView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TariffUtils
import kotlinx.coroutines.launch
import de.talnolor.utils.setText
import de.talnolor.utils.setTextAndVisible
import de.talnolor.utils.setVisible

open class TariffEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Each view is looked up lazily inside the inflated layout. findViewById returns null when a
     * layout lacks the id, which is why the code below reaches views through null checks or safe
     * calls.
     */
    val nameView by lazy { findViewById<TextView>(R.id.text_tariff_name) }
    val descriptionView by lazy { findViewById<TextView>(R.id.text_tariff_description) }
    val infoIconView by lazy { findViewById<OnlineImageView>(R.id.image_tariff_info_icon) }
    val priceView by lazy { findViewById<TextView>(R.id.text_tariff_price) }
    val pricePrefixView by lazy { findViewById<TextView>(R.id.text_tariff_price_prefix) }
    val priceSuffixView by lazy { findViewById<TextView>(R.id.text_tariff_price_suffix) }
    val detailsView by lazy { findViewById<TextView>(R.id.text_tariff_details) }
    val buyButton by lazy { findViewById<Button>(R.id.button_tariff_buy) }
    val additionalInfoButton by lazy { findViewById<Button>(R.id.button_tariff_additional_info) }
    val ticketBackgroundView by lazy { findViewById<View>(R.id.image_ticket_background) }
    val contextButton by lazy { findViewById<ImageView>(R.id.button_tariff_context) }
    val upperMessageList by lazy { findViewById<CustomListView>(R.id.rt_upper_message_list) }
    val lowerMessageList by lazy { findViewById<CustomListView>(R.id.rt_lower_message_list) }
    val iconizedMessageList by lazy { findViewById<CustomListView>(R.id.rt_iconized_message_list) }
    /**
     * Set at the start of every setTariffDefinition call, before the asynchronous bind finishes,
     * so click wiring and clicks may already see the new tariff while the views still show the old
     * one.
     */
    var tariff: TariffDefinition? = null
        private set
    /**
     * Inflated with attachToRoot false and then added in init, so the root keeps its own layout
     * params. Because layoutResId is read here, a subclass override decides which layout is used.
     */
    val layoutView: View by lazy { LayoutInflater.from(context).inflate(layoutResId, this, false) }
    /**
     * Stays false until an availability check for the bound tariff finishes. It gates
     * isDescriptionShown, and through it the buy button and the ticket background click.
     */
    var priceAvailable = false
    /**
     * Holds a tariff that arrived before a lifecycle owner was found; it is replayed and cleared
     * in onAttachedToWindow.
     */
    private var pendingTariff: TariffDefinition? = null
    private var tariffClickListener: TariffClickListener? = null
    /**
     * The context-button flag for the pending or last bound tariff, replayed together with
     * pendingTariff.
     */
    private var pendingFlag = false

    init {
        // The width fills the parent and the height wraps the card.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        addView(layoutView)
    }

    /**
     * Fills one list from the MessageMapping container named by containerType, scoped to the
     * current tariff, and hides the list when the adapter has no items. Call it only after tariff
     * is set.
     */
    fun setupMessageList(view: CustomListView, containerType: String?) {
        val mapping = MessageMapping.getInstance(view.context)
        val adapter = LocationListAdapter(view.context, mapping.getContainer(containerType), tariff)
        view.adapter = adapter
        view.onItemClickListener = MessageItemClickListener(view.context)
        view.setVisible(view.adapter.count > 0)
    }

    open val layoutResId: Int
        get() = R.layout.haf_view_tariff_entry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A lifecycle owner in the view tree is normally reachable once the view is attached, so a
        // tariff parked by setTariffDefinition is bound here with its saved flag.
        if (pendingTariff != null) {
            setTariffDefinition(pendingTariff, pendingFlag)
        }
        pendingTariff = null
    }

    /**
     * The fare-info button reports externalLinkFareInfo under "tariffinfo-selected". The tariff is
     * read at click time, so the listener follows later binds, and a tariff without that link
     * makes the click do nothing.
     */
    fun setAdditionalInfoClickListener(listener: TariffClickListener) {
        val infoView = additionalInfoButton
        if (infoView != null) {
            infoView.setOnClickListener {
                val definition = tariff
                if (definition != null) {
                    val externalLink = definition.externalLinkFareInfo
                    if (externalLink != null) {
                        listener.onTariffClick(externalLink, "tariffinfo-selected")
                    }
                }
            }
        }
    }

    /**
     * Reads tariff and isDescriptionShown at call time. The ticket background only gets a listener
     * if priceAvailable is already true; the listener is set again once a tariff is bound.
     */
    open fun setTariffClickListener(listener: TariffClickListener) {
        // Stored so that setTariffDefinition can re-apply it after the asynchronous bind.
        tariffClickListener = listener
        val viewDefinition = tariff
        if (viewDefinition != null) {
            // Without a purchase link, neither the buy button nor the background gets a listener,
            // and any listeners already set are left as they were.
            val externalLink = viewDefinition.externalLink
            if (externalLink != null) {
                val buyButton = buyButton
                buyButton?.setOnClickListener { listener.onTariffClick(externalLink, "tariff-selected") }
                if (isDescriptionShown) {
                    val ticketBackgroundView = ticketBackgroundView
                    ticketBackgroundView?.setOnClickListener { listener.onTariffClick(externalLink, "tariff-selected") }
                }
            }
        }
    }

    open fun setTariffDefinition(newTariff: TariffDefinition?, showContextButton: Boolean) {
        tariff = newTariff
        if (newTariff != null) {
            // lifecycleScope runs on the main thread, so the bind below can touch views, and the
            // coroutine is cancelled when the owner's lifecycle is destroyed.
            val lifecycleScope = findViewTreeLifecycleOwner()
                ?.lifecycleScope
            if (lifecycleScope != null) {
                lifecycleScope.launch {
                    val available = newTariff.isTicketAvailable(context)
                    // Drops a stale result. If A is bound and then B before A's check returns,
                    // tariff is already B, so A's coroutine leaves the views alone.
                    if (tariff !== newTariff) return@launch
                    priceAvailable = available
                    pendingFlag = showContextButton
                    bindTariff(newTariff, showContextButton)
                    // Cleared first because setTariffClickListener sets the background listener
                    // only when isDescriptionShown; otherwise a background click could still
                    // report the previous tariff's link.
                    ticketBackgroundView?.setOnClickListener(null)
                    // The older OnClickListener form wins when both are set, since its wrapper was
                    // also stored as tariffClickListener.
                    entryClickListener?.let { setTariffClickListener(it) }
                        ?: tariffClickListener?.let { setTariffClickListener(it) }
                }
            } else {
                // No lifecycle owner yet; bind once attached to the window
                pendingTariff = newTariff
                pendingFlag = showContextButton
            }
        } else {
            // A null tariff also drops any parked tariff and empties the views at once, without an
            // availability check.
            pendingTariff = null
            clearViews()
        }
    }

    /**
     * Must run after priceAvailable is set, because the button step reads isDescriptionShown.
     * Name, description, details, price parts and button text are appended to the accessibility
     * text in that sequence, each step reading the tariff property; the icon, link button and
     * message lists add nothing to it.
     */
    open fun bindTariff(tariffDefinition: TariffDefinition, showContextButton: Boolean) {
        val contentDescr = StringBuilder()
        appendNameText(contentDescr)
        appendDescriptionText(contentDescr)
        updateIcon()
        appendDetailsText(contentDescr)
        appendPriceDescription(contentDescr)
        appendButtonDescription(contentDescr)
        updateTariffLinkVisibility(showContextButton)
        setupMessageLists()
        // Set on the inflated root, so the card is read as one description built from the visible
        // texts.
        layoutView.contentDescription = contentDescr.toString()
    }

    /**
     * The fare-info button is shown only when the layout has it, the tariff has
     * externalLinkFareInfo and showContextButton is true. Its label comes from that link and is
     * left unchanged while the button is hidden.
     */
    fun updateTariffLinkVisibility(showContextButton: Boolean) {
        val linkButton = additionalInfoButton
        val externalLink = tariff?.externalLinkFareInfo
        if (linkButton != null && externalLink != null) {
            if (showContextButton) {
                linkButton.text = externalLink.text
            }
            linkButton.setVisible(showContextButton)
        } else {
            additionalInfoButton?.let { it.setVisible(false) }
        }
    }

    fun appendNameText(contentDescr: StringBuilder) {
        val tariffName = tariff
        val nameView = nameView
        if (tariffName != null && nameView != null) {
            // Only a null name hides it, whereas the description and details also hide on empty
            // text.
            val visible = tariffName.nameText != null
            nameView.setTextAndVisible(tariffName.nameText, visible)
            if (visible) {
                contentDescr.append(tariffName.nameText)
                // The separator comes from TariffUtils and is computed from the text built so far.
                contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
            }
        }
    }

    fun appendDescriptionText(contentDescr: StringBuilder) {
        val tariffDefinition = tariff
        val descriptionView = descriptionView
        if (tariffDefinition != null && descriptionView != null) {
            val visible = !TextUtils.isEmpty(tariffDefinition.descriptionText)
            descriptionView.setTextAndVisible(tariffDefinition.descriptionText, visible)
            if (visible) {
                contentDescr.append(tariffDefinition.descriptionText)
                contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
            }
        }
    }

    fun updateIcon() {
        val iconView = infoIconView
        if (iconView != null) {
            val iconName = tariff?.iconName
            // GONE rather than INVISIBLE, so a tariff without iconName frees the icon's space.
            iconView.visibility = if (iconName != null) View.VISIBLE else View.GONE
            if (iconName != null) {
                val context = iconView.context
                // The name is prefixed, so iconName "bus" is looked up as "haf_bus", with the
                // generic tariff drawable passed alongside.
                iconView.setImageResource(
                    GraphicUtils.getIconResIdByName(
                        context,
                        "haf_$iconName",
                        R.drawable.haf_tariff_generic
                    )
                )
            }
        }
    }

    fun appendDetailsText(contentDescr: StringBuilder) {
        val tariffDefinition = tariff
        val detailsView = detailsView
        if (tariffDefinition != null && detailsView != null) {
            val visible = !TextUtils.isEmpty(tariffDefinition.detailsText)
            detailsView.setTextAndVisible(tariffDefinition.detailsText, visible)
            if (visible) {
                contentDescr.append(tariffDefinition.detailsText)
                contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
            }
        }
    }

    open fun appendPriceDescription(contentDescr: StringBuilder) {
        val priceView = priceView
        val tariffDefinition = tariff
        if (priceView != null && tariffDefinition != null) {
            val priceText = tariffDefinition.priceText
            // The price shows only for non-null, non-empty text; the prefix and suffix views are
            // handled separately and may still show without it.
            val visible = !(priceText == null || priceText.isEmpty())
            val priceSuffixText = tariffDefinition.priceSuffix
            val pricePrefixText = tariffDefinition.pricePrefix
            priceView.setTextAndVisible(priceText, visible)
            priceSuffixView.setText(priceSuffixText)
            priceSuffixView.setVisible(!TextUtils.isEmpty(priceSuffixText), View.INVISIBLE)
            pricePrefixView.setText(pricePrefixText)
            pricePrefixView.setVisible(!TextUtils.isEmpty(pricePrefixText), View.INVISIBLE)
            // Appended in display order: prefix, price, suffix. For example, "from", "2.50" and
            // "per trip" each go in followed by the separator, and an empty part is skipped
            // together with its separator.
            contentDescr.apply {
                if (pricePrefixText != null && pricePrefixText.isNotEmpty()) {
                    append(pricePrefixText)
                    append(TariffUtils.getContentDescEndSymbol(this))
                }
                if (visible) {
                    append(priceText)
                    append(TariffUtils.getContentDescEndSymbol(this))
                }
                if (priceSuffixText != null && priceSuffixText.isNotEmpty()) {
                    append(priceSuffixText)
                    append(TariffUtils.getContentDescEndSymbol(this))
                }
            }
        }
    }

    open fun appendButtonDescription(contentDescr: StringBuilder) {
        val buyButton = buyButton
        if (buyButton != null) {
            val buttonText = tariff?.buttonText
            // The buy button, and its text in the description, appear only when
            // isDescriptionShown, so a tariff with button text but no available ticket leaves both
            // out.
            buyButton.setTextAndVisible(buttonText, isDescriptionShown)
            if (isDescriptionShown) {
                contentDescr.append(tariff?.buttonText)
                contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
            }
        }
    }

    /**
     * True only with non-empty buttonText and priceAvailable; for example, buttonText "Buy" with
     * priceAvailable false gives false.
     */
    val isDescriptionShown: Boolean
        get() {
            val buttonText = tariff?.buttonText
            return !(buttonText == null || buttonText.isEmpty()) && priceAvailable
        }

    /**
     * Resets texts, click listeners and adapters, and hides the two buttons. The text views and
     * the icon keep their current visibility.
     */
    fun clearViews() {
        nameView?.text = null
        descriptionView?.text = null
        detailsView?.text = null
        priceView?.text = null
        priceSuffixView?.text = null
        pricePrefixView?.text = null
        buyButton?.apply {
            text = null
            setOnClickListener(null)
            this.setVisible(false)
        }

        ticketBackgroundView?.setOnClickListener(null)
        additionalInfoButton?.apply {
            text = null
            setOnClickListener(null)
            this.setVisible(false)
        }

        upperMessageList?.adapter = null
        lowerMessageList?.adapter = null
        iconizedMessageList?.adapter = null
    }

    /**
     * The header and footer lists go through setupMessageList. The iconized list only gets an
     * adapter, with no item click listener and no change of visibility.
     */
    fun setupMessageLists() {
        upperMessageList?.run {
            setupMessageList(this, "TariffDetailsFareHeader")
        }
        lowerMessageList?.run {
            setupMessageList(this, "TariffDetailsFareFooter")
        }
        iconizedMessageList?.run {
            adapter = LocationListAdapter(
                this@TariffEntryView.context,
                MessageMapping.getInstance(this@TariffEntryView.context).getContainer("TariffDetailsFareInfo"),
                tariff
            )
        }
    }

    /**
     * Hides the price, prefix and suffix together without touching their texts.
     */
    fun hidePriceViews() {
        priceView.setVisible(false)
        pricePrefixView.setVisible(false)
        priceSuffixView.setVisible(false)
    }

    /**
     * uniqueName tells which control was clicked: "tariff-selected" for the buy button or ticket
     * background, "tariffinfo-selected" for the fare-info button.
     */
    interface TariffClickListener {
        fun onTariffClick(externalLink: ExternalLink?, uniqueName: String?)
    }

    /** The older click form: a click on the entry hands on its tariff. */
    interface OnClickListener {
        fun onEntryClick(entry: TariffDefinition)
    }

    /**
     * Set by the older registration; setTariffDefinition re-applies it in preference to
     * tariffClickListener.
     */
    private var entryClickListener: OnClickListener? = null

    /** The older form; the listener also serves a tariff bound later. */
    fun setTariffClickListener(listener: OnClickListener) {
        entryClickListener = listener
        // The wrapper ignores the link and name and hands over the tariff bound at click time. It
        // is still attached only when that tariff has an externalLink.
        setTariffClickListener(object : TariffClickListener {
            override fun onTariffClick(externalLink: ExternalLink?, uniqueName: String?) {
                tariff?.let { listener.onEntryClick(it) }
            }
        })
    }

    /** The older form, without the context button. */
    fun setTariffDefinition(newTariff: TariffDefinition?) {
        setTariffDefinition(newTariff, false)
        // Wires the buy button right away against the new tariff's link; the bind coroutine wires
        // it again once availability is known.
        entryClickListener?.let { setTariffClickListener(it) }
    }

    companion object {
        /** The older name of [createTariffEntryView]. */
        @JvmStatic
        fun create(context: Context): TariffEntryView = createTariffEntryView(context)

        @JvmStatic
        fun createTariffEntryView(context: Context): TariffEntryView {
            // The SIMPLE layout mode yields SimpleTariffEntryView; any other mode gives this
            // class.
            return if (MainConfig.getInstance().tariffLayoutMode == MainConfig.TariffLayoutMode.SIMPLE) {
                SimpleTariffEntryView(context)
            } else {
                TariffEntryView(context)
            }
        }
    }
}
