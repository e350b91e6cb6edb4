package de.talnolor.tariff

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.data.Message2
import de.talnolor.data.MessageHolder
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView

/**
 * The tariff info boxes of a connection: the tariff's messages first (when the message mapping
 * shows any), then each group's caption, if it has one, followed by its boxes. A click on a box is
 * handed to the click listener together with the box's group. The newer form of
 * TariffInfoBoxGroupAdapter.
 */
class TariffOverviewAdapter(
    private val context: Context,
    private val clickListener: InfoBoxClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface InfoBoxClickListener {
        fun onTariffInfoBoxClick(groupDefinition: TariffInfoBoxGroupDefinition, infoBoxDefinition: TariffInfoBoxDefinition)
    }

    private sealed class Item {
        class Messages(val messages: MessageHolder) : Item()
        class Caption(val caption: String) : Item()
        class InfoBox(val group: TariffInfoBoxGroupDefinition, val infoBox: TariffInfoBoxDefinition) : Item()
    }

    private var items: List<Item> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(groups: List<TariffInfoBoxGroupDefinition>?, messages: List<Message2>?) {
        val result = mutableListOf<Item>()
        if (!messages.isNullOrEmpty()) {
            result.add(Item.Messages(object : MessageHolder {
                override fun getMessage(index: Int): Message2? = messages.getOrNull(index)
                override fun getMessageCount(): Int = messages.size
            }))
        }
        groups?.forEach { group ->
            group.caption?.takeIf { it.isNotEmpty() }?.let { result.add(Item.Caption(it)) }
            group.tariffInfoBoxDefinitions.forEach { result.add(Item.InfoBox(group, it)) }
        }
        items = result
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Item.Messages -> TYPE_MESSAGES
        is Item.Caption -> TYPE_CAPTION
        is Item.InfoBox -> TYPE_INFO_BOX
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val layout = when (viewType) {
            TYPE_MESSAGES -> R.layout.haf_tariff_messages
            TYPE_CAPTION -> R.layout.haf_view_tariff_info_box_caption
            else -> R.layout.haf_tariff_info_box
        }
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is Item.Messages -> view.findViewById<CustomListView>(R.id.message_list).apply {
                adapter = LocationListAdapter(context, MessageMapping.getInstance(context).getContainer("TariffDetailsHeader"), item.messages)
                onItemClickListener = MessageItemClickListener(context)
                visibility = if (adapter.count > 0) View.VISIBLE else View.GONE
            }
            is Item.Caption -> view.findViewById<TextView>(R.id.caption_tariff_infobox_group).text = item.caption
            is Item.InfoBox -> view.findViewById<TariffInfoBoxView>(R.id.content_tariff_infobox_group).apply {
                setTariffInfoBox(item.infoBox)
                setOnClickListener { clickListener?.onTariffInfoBoxClick(item.group, item.infoBox) }
            }
        }
    }

    companion object {
        private const val TYPE_MESSAGES = 0
        private const val TYPE_CAPTION = 1
        private const val TYPE_INFO_BOX = 2
    }
}
