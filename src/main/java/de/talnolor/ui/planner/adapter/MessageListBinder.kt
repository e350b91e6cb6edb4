/*
 * Binds message data to a CustomListView in two steps. showMessagesByKey installs a
 * LocationListAdapter built from the MessageMapping container for the push id, plus a click
 * listener. showRepresentation then pushes a MessageHolder into whatever adapter is installed, so
 * an adapter of type AbstractItemAdapter<MessageHolder> must already be set.
 */
package de.talnolor.ui.planner.adapter

import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.data.MessageHolder
import de.talnolor.ui.adapter.AbstractItemAdapter
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.setVisible

fun showMessagesByKey(messageList: CustomListView, pushId: String?) {
    setMessageAdapter(messageList, pushId)
}

fun showRepresentation(messageList: CustomListView, messages: MessageHolder) {
    bindMessages(messageList, messages)
}

private fun setMessageAdapter(messageList: CustomListView, pushId: String?) {
    val adapter =
        LocationListAdapter(
            messageList.context,
            MessageMapping.getInstance(messageList.context).getContainer(pushId), null)
    messageList.setAdapter(adapter)
    messageList.onItemClickListener = MessageItemClickListener(messageList.context)
}

private fun bindMessages(messageList: CustomListView, messages: MessageHolder) {
    @Suppress("UNCHECKED_CAST")
    (messageList.adapter as AbstractItemAdapter<MessageHolder>).setItem(messages)
    messageList.adapter.notifyDataChanged()
    // Visibility is read from the adapter count after the refresh, so a holder that yields no rows
    // hides the list.
    messageList.setVisible(messageList.adapter.count > 0)
}
