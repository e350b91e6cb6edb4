/*
 * Shows a tariff summary box: it inflates its own layout, and setTariffInfoBox binds a
 * TariffInfoBoxDefinition into the content view, the price row, an action button and two message
 * lists. Binding runs in a coroutine from the view tree's lifecycle scope and switches to the main
 * dispatcher. If no lifecycle owner is found, the definition is stored and replayed from
 * onAttachedToWindow. Each bound part appends its spoken text to one shared builder, which finally
 * becomes the view's content description.
 */
package de.talnolor.tariff

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.android.R
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.TariffUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.utils.isVisible
import de.talnolor.utils.setText
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible

class TariffInfoBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var pendingTariffInfoBox: TariffInfoBoxDefinition? = null
    /**
     * Each child view is looked up on first access, which comes after init has inflated the layout
     * into this view.
     */
    private val tariffInfoContent by lazy<TariffInfoBoxContentView> {
        findViewById(R.id.tariff_info_content)
    }
    private val priceText by lazy<TextView> {
        findViewById(R.id.text_tariff_info_price)
    }
    private val pricePrefix by lazy<TextView> {
        findViewById(R.id.text_tariff_info_price_prefix)
    }
    private val priceSuffix by lazy<TextView> {
        findViewById(R.id.text_tariff_info_price_suffix)
    }
    private val priceDivider by lazy {
        findViewById<View>(R.id.tariff_info_divider_price)
    }
    private val priceFlexbox by lazy<FlexboxLayout> {
        findViewById(R.id.flexbox_tariffinfo_price)
    }
    private val actionButton by lazy<Button> {
        findViewById(R.id.button_ticket_info_action)
    }
    private val multipleTariffImage by lazy<ImageView> {
        findViewById(R.id.image_tariff_info_multiple_tariff)
    }
    private val upperMessageList by lazy<CustomListView> {
        findViewById(R.id.rt_upper_message_list)
    }
    private val lowerMessageList by lazy<CustomListView> {
        findViewById(R.id.rt_lower_message_list)
    }

    init {
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.haf_view_tariff_info_box, this)
    }

    /**
     * Fills one list from the message container stored under containerKey, with the definition
     * passed to the adapter, and hides the list when the adapter has no items.
     */
    private fun bindMessageList(
        listView: CustomListView,
        containerKey: String,
        tariffInfoBoxDefinition: TariffInfoBoxDefinition
    ) {
        val messageMapping = MessageMapping.getInstance(listView.context)
        val msgAdapter = LocationListAdapter(
            listView.context,
            messageMapping.getContainer(containerKey),
            tariffInfoBoxDefinition
        )
        listView.adapter = msgAdapter
        listView.onItemClickListener = MessageItemClickListener(listView.context)
        listView.visibility = if (listView.adapter.count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Replays a definition that was stored while no lifecycle owner was available, then clears the
     * stored value.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pendingTariffInfoBox?.let {
            setTariffInfoBox(it)
        }
        pendingTariffInfoBox = null
    }

    /**
     * Can be called before the view is attached; the binding then waits for onAttachedToWindow.
     */
    fun setTariffInfoBox(tariffInfoBox: TariffInfoBoxDefinition) {
        val coroutineScope = findViewTreeLifecycleOwner()?.lifecycleScope

        if (coroutineScope != null) {
            coroutineScope.launch {
                setTariffInfoBoxInternal(tariffInfoBox)
            }
        } else {
            // No lifecycle owner yet; applied again once the view is attached
            pendingTariffInfoBox = tariffInfoBox
        }
    }

    fun isActionButtonVisible(): Boolean {
        return actionButton.isVisible()
    }

    /**
     * Main.immediate runs the body without a new dispatch when the caller is already on the main
     * thread.
     */
    private suspend fun setTariffInfoBoxInternal(tariffInfoBox: TariffInfoBoxDefinition) =
        withContext(Dispatchers.Main.immediate) {
            tariffInfoContent?.setTariffInfoBox(tariffInfoBox, "TariffOverviewBoxInfo")

            // The description continues from the content view's builder, so the price and button
            // text follow the content's own text; a fresh builder is used only when none is
            // available.
            val contentDescBuilder = tariffInfoContent?.descriptionBuilder ?: StringBuilder()
            val isPriceVisible = !tariffInfoBox.price.isNullOrEmpty()

            if (isPriceVisible) {
                priceText?.text = tariffInfoBox.price
                pricePrefix.setTextAndVisibility(tariffInfoBox.pricePrefix)
                priceSuffix.setText(tariffInfoBox.priceSuffix)
                // For an empty suffix the hidden state passed is INVISIBLE, so the view keeps its
                // place in the price row.
                priceSuffix.setVisible(!priceSuffix?.text.isNullOrEmpty(), View.INVISIBLE)
                contentDescBuilder.append(" ").append(tariffInfoBox.buildContentDescription())
            }

            priceText.setVisible(isPriceVisible)

            // External link / Buy ticket button bindings
            val isExternalLinkAvailable = tariffInfoBox.externalLink?.isAvailable(context) == true
            // Null and empty fare sets both become an empty list, so later checks only need
            // isNotEmpty.
            val displayedFareSets =
                tariffInfoBox.fareSets?.takeIf { it.isNotEmpty() } ?: emptyList()
            val displayExternalLinkOrFareSets = displayedFareSets.isNotEmpty()

            // An available external link wins over fare sets: its text, or the default buy text,
            // is used, and the multiple-tariff image is left untouched. Example: two fare sets
            // with one fare each sum to 2, which is more than 1, so the image is shown. Null sets
            // or null fares count as 0.
            val externalLinkOrFareSetsText = when {
                isExternalLinkAvailable -> tariffInfoBox.externalLink?.text
                    ?: context.getString(R.string.haf_tariff_info_buy_default)

                displayExternalLinkOrFareSets -> {
                    val hasMultipleFares =
                        displayedFareSets.sumOf { it?.fares?.size ?: 0 } > 1
                    multipleTariffImage.setVisible(hasMultipleFares)

                    context.resources.getString(R.string.haf_tariff_info_ticket_text)
                }

                else -> null
            }
            actionButton.setText(externalLinkOrFareSetsText)
            actionButton.setVisible(isExternalLinkAvailable || displayExternalLinkOrFareSets)

            // With no link, no fare sets and no price, the whole price row is hidden. The divider
            // is only ever made visible here, never hidden.
            if (!isExternalLinkAvailable && !displayExternalLinkOrFareSets && !isPriceVisible) {
                priceFlexbox.setVisible(false)
                actionButton.setVisible(false)
            } else {
                priceFlexbox.setVisible(true)
                priceDivider.setVisible(true)
            }

            upperMessageList?.let { bindMessageList(it, "TariffOverviewBoxHeader", tariffInfoBox) }
            lowerMessageList?.let { bindMessageList(it, "TariffOverviewBoxFooter", tariffInfoBox) }

            // The button text is spoken only when the button is visible and the text is not empty.
            // TariffUtils picks the closing symbol from what the builder already holds.
            if (isActionButtonVisible() && !TextUtils.isEmpty(externalLinkOrFareSetsText)) {
                contentDescBuilder.append(externalLinkOrFareSetsText)
                    .append(TariffUtils.getContentDescEndSymbol(contentDescBuilder))
            }

            contentDescription = contentDescBuilder.toString()
        }
}
