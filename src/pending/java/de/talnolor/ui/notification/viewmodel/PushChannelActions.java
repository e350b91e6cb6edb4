/*
 * Starts channel deletion in two steps. deleteChannel hands a ChannelDeleteAgreedTask to
 * TalnolorSubscriptionRequest.runIfUserHasAgreed, and showDeleteConfirmation shows a yes/no dialog
 * whose yes button gets a ChannelDeleteConfirmListener. Both helpers receive this instance and the
 * channel.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.ui.notification.adapter.PushChannelAdapter;

@KeepViewModel
public class PushChannelActions {

    private final Context context;
    /**
     * Package-visible, so helpers in this package can reach the adapter.
     */
    final PushChannelAdapter channelAdapter;

    public PushChannelActions(Context context, PushChannelAdapter channelAdapter) {

        this.context = context;
        this.channelAdapter = channelAdapter;
    }

    public void deleteChannel(PushChannelViewModel data) {

        TalnolorSubscriptionRequest.runIfUserHasAgreed(context, new ChannelDeleteAgreedTask(this, data));
    }

    final void showDeleteConfirmation(PushChannelViewModel data) {

        // The no button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(de.talnolor.common.R.string.haf_push_confirm_channel_delete))
                .setPositiveButton(R.string.haf_yes, new ChannelDeleteConfirmListener(this, data))
                .setNegativeButton(R.string.haf_no, null).show();
    }
}
