package de.talnolor.ui.notification.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import de.talnolor.android.databinding.HafViewPushMessageBinding;
import de.talnolor.ui.notification.viewmodel.Message;

/**
 * One row of a message list: the message's icon, date, text and unread badge; a tap on the row runs the
 * message's click action.
 */
public class MessageView extends FrameLayout {
    private final HafViewPushMessageBinding binding;

    public MessageView(Context context) {
        super(context);
        binding = HafViewPushMessageBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setMessage(Message message) {
        binding.setPushMessage(message);
        binding.executePendingBindings();
    }
}
