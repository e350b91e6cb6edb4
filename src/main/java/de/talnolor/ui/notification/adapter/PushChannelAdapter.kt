/*
 * Shows push channels in a RecyclerView, with each row holding the channel title and a delete
 * button. Tapping delete opens a yes/no dialog. Confirming calls removeItem, which asks the server
 * to delete the channel for the current user id. On success it also removes the channel from the
 * local ChannelDatabase and from every abo, then removes it from models and redraws. The models
 * list is passed in and changed here, so the caller's list shrinks as well.
 */
package de.talnolor.ui.notification.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.push.PushRepository
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase
import de.talnolor.ui.notification.viewmodel.NotificationItem
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushChannelAdapter(
    private val context: Context,
    private val models: MutableList<NotificationItem>,
    private val lifecycleOwner: LifecycleOwner,
) : RecyclerView.Adapter<PushChannelAdapter.ChannelViewHolder>() {

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.haf_view_push_channel_entry, parent, false)
        return ChannelViewHolder(itemView)
    }

    public override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.bind(models[position])
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Any exception from the request or from the local cleanup is caught and shown as the same
     * error toast as an unsuccessful delete. The list only changes after the server reports
     * success, so a failed delete leaves the row visible.
     */
    fun removeItem(item: NotificationItem) {
        // Work launched in lifecycleScope is cancelled when the owner is destroyed. After
        // withContext, the code resumes on that scope's main dispatcher, where touching the
        // adapter and showing toasts is allowed.
        lifecycleOwner.lifecycleScope.launch {
            try {
                val userId = PushRegistrationHandler.instance.getUserId(context)
                val channelId = item.id

                val success = TalnolorSubscriptionRequest.deleteChannel(context, userId, channelId)
                if (success) {
                    // Delete the channel from the local database as well
                    withContext(Dispatchers.IO) {
                        // Scans all stored channels and deletes only the first one whose id
                        // matches. It runs on the IO dispatcher so this storage work stays off the
                        // main thread.
                        val channels = ChannelDatabase.loadAllChannels(context)
                        for (channel in channels) {
                            if (channel.id == item.id) {
                                ChannelDatabase.deleteChannel(context, channel)
                                break
                            }
                        }
                    }

                    // Delete channel reference also for abos
                    PushRepository.instance.removeChannelFromAllAbos(channelId)

                    // List.remove drops the first entry equal to item. notifyDataSetChanged then
                    // rebinds every row rather than animating a single removal.
                    models.remove(item)
                    notifyDataSetChanged()
                }

                val messageResource =
                    if (success) R.string.haf_push_channel_delete_successful else R.string.haf_error_push_channel_delete
                UiUtils.showToast(context, messageResource)
            } catch (e: Exception) {
                UiUtils.showToast(
                    context,
                    R.string.haf_error_push_channel_delete
                )
            }
        }
    }

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val channelName: TextView = itemView.findViewById(R.id.text_push_channel_name)
        private val deleteButton: ImageButton = itemView.findViewById(R.id.btn_push_delete_channel)
        public fun bind(model: NotificationItem) {
            this.channelName.text = model.title
            // Each bind replaces the listener, so a recycled holder always deletes the item it
            // currently shows.
            this.deleteButton.setOnClickListener() { v: View? -> showDeleteDialog(model) }
        }

        fun showDeleteDialog(item: NotificationItem) {
            AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.haf_push_confirm_channel_delete))
                .setPositiveButton(R.string.haf_yes) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // Calls the outer adapter's removeItem, which is reachable because
                    // ChannelViewHolder is an inner class.
                    removeItem(item)
                }
                .setNegativeButton(R.string.haf_no, null)
                .show()
        }
    }
}
