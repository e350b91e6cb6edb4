/*
 * Adds the message body to the head-only rows of MessageHeadAdapter. The text view of each row is
 * filled with the message text as HTML in the message colour, or hidden when the message has no
 * text.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.utils.ViewUtils;

public class MessageDetailAdapter<T extends MessageHolder> extends MessageHeadAdapter<T> {

	public MessageDetailAdapter(Context context, T messages) {
		super(context, messages);
		createMessageList();
	}

	@Override
	protected View getView(Message message) {
		View v = super.getView(message);

		TextView message_text = (TextView) v.findViewById(R.id.text_rt_message_text);
		if (message.getText() != null) {
			ViewUtils.setHtmlText(message_text, message.getText());
			int color = message.getColor();
			// A colour of 0 means the message sets none, so the default message text colour is
			// used.
			if (color == 0) {
				color = ContextCompat.getColor(context, R.color.haf_message_text);
			}
			message_text.setTextColor(color);
			message_text.setVisibility(View.VISIBLE);
		} else {
			message_text.setVisibility(View.GONE);
		}
		return v;
	}

}
