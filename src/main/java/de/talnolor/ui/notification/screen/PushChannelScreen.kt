/*
 * Lists the stored push channels other than the user's own, and lets the user rename their own
 * channel. Save keeps the typed name in pendingChannelName and runs the request check with
 * permissionLauncher. The launcher's result callback then calls updateChannel with that name.
 * updateChannel reloads the own channel, sends the new name, and stores the returned channel
 * locally before hiding the keyboard and going back. On an exception it shows a toast and stays on
 * the screen. The adapter is built once in onCreate and attached again in every onCreateView.
 */
package de.talnolor.ui.notification.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Alert
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase
import de.talnolor.ui.notification.adapter.PushChannelAdapter
import de.talnolor.ui.notification.viewmodel.NotificationItem
import de.talnolor.ui.view.HorizontalDividerDecoration
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.launch
import de.talnolor.utils.hideKeyboard
import de.talnolor.utils.setText

class PushChannelScreen : TalnolorViewFragment() {
    private var ownChannelInput: EditText? = null
    private var channelAdapter: PushChannelAdapter? = null

    private var currentChannel: Alert? = null
    /**
     * Carries the typed name from the save click to the permission result, because the launcher
     * callback receives only the permission map.
     */
    private var pendingChannelName: String = ""

    private inner class SaveClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ownChannelInput?.let {
                val channelName = it.text.toString()
                if (channelName.isNotEmpty()) {
                    pendingChannelName = channelName
                    // The rename does not happen here; it continues only in permissionLauncher's
                    // result callback, using pendingChannelName.
                    TalnolorSubscriptionRequest.runIfUserHasAgreed(
                        requireContext(), this@PushChannelScreen, permissionLauncher
                    )
                } else {
                    // An empty name sends no request and only shows this error toast.
                    UiUtils.showToast(
                        context,
                        getString(R.string.haf_error_push_channel_name)
                    )
                }
            }
        }
    }

    /**
     * Registered during field initialization, before the fragment is created, as the Activity
     * Result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (PermissionUtils.hasNotificationPermission(permissions)) {
                updateChannel(pendingChannelName)
            } else {
                // Without notification permission the name is not saved and the screen stays open,
                // showing only the snackbar.
                PushSettingsViews.showPermissionSnackbar(view)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val allChannels = ChannelDatabase.loadAllChannels(requireContext())
        // currentChannel may be null when no own channel is stored. Then the id comparison below
        // keeps every channel with a non-null id.
        currentChannel = ChannelDatabase.loadPushChannel(PushRegistrationHandler.instance.getUserId(requireContext()))
        val channelItems = ArrayList<NotificationItem>()
        for (channel in allChannels) {
            if (channel.id != currentChannel?.id) {
                channelItems.add(
                    NotificationItem(
                        channel.name,
                        channel.type.name,
                        channel.description,
                        channel.isEnabled,
                        channel.id
                    )
                )
            }
        }

        channelAdapter = PushChannelAdapter(requireContext(), channelItems, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the launcher together with the fragment.
        permissionLauncher.unregister()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_push_channels, container, false)
        val channelRecyclerView = root.findViewById<RecyclerView>(R.id.push_recyclerview_channels)
        ownChannelInput = root.findViewById(R.id.push_edit_own_channel)
        val btnSave = root.findViewById<Button>(R.id.push_channels_save)

        channelRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }

            val divider = HorizontalDividerDecoration(context, R.drawable.haf_divider_indent_big)
            it.addItemDecoration(divider)
            it.adapter = channelAdapter
        }

        // Prefills the input with the own channel's name, or leaves it empty when there is none.
        ownChannelInput.setText(currentChannel?.name ?: "")
        btnSave?.setOnClickListener(SaveClickListener())

        return root
    }

    private fun updateChannel(channelName: String) {
        lifecycleScope.launch {
            // The channel is loaded again instead of reusing currentChannel, so the rename applies
            // to the record stored at save time.
            val channel = ChannelDatabase.loadPushChannel(PushRegistrationHandler.instance.getUserId(requireContext()))

            // When no own channel is stored, nothing is sent, but the keyboard is still hidden and
            // the screen is still left.
            if (channel != null) {
                try {
                    channel.name = channelName
                    TalnolorSubscriptionRequest.updateChannel(
                        requireContext(), PushRegistrationHandler.instance.getUserId(requireContext()), channel, true)
                        .also {
                            // The channel returned by the request is stored both as the user's
                            // push channel and in the general channel table.
                            ChannelDatabase.savePushChannel(PushRegistrationHandler.instance.getUserId(requireContext()), it)
                            ChannelDatabase.insertChannel(context, it)
                        }
                } catch (exception: Exception) {
                    // Show error from the exception message.
                    UiUtils.showToast(context, exception.message)
                    // Leaving the coroutine here skips goBack, so the screen stays open with the
                    // typed name for another attempt.
                    return@launch
                }
            }

            requireContext().hideKeyboard(ownChannelInput)
            viewModelScope.goBack()
        }
    }
}
