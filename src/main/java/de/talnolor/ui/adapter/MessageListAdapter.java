/*
 * Turns the message list that BaseMessageAdapter has already filtered into display data. The
 * constructor runs buildContent once. For each message in order, it stores the icon resource id,
 * appends inline text made from that icon, and appends the message's content description.
 * getIconIds and getDescription return these built values.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.app.config.messages.MessageContainer;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter<T extends MessageHolder> extends BaseMessageAdapter<T> {

    public SpannableStringBuilder iconText;
    public SpannableStringBuilder descriptionText;
    public final List<Integer> iconResIds = new ArrayList<>();

    public MessageListAdapter(Context context, MessageContainer messageContainer, T item) {
        super(context, messageContainer, item);

        buildContent();
    }


    @Override
    public CharSequence getDescription() {
        return descriptionText;
    }

    @Override
    public List<Integer> getIconIds() {
        return iconResIds;
    }

    /**
     * All three outputs are reset first, so a second call rebuilds them instead of appending to
     * the old content.
     */
    public final void buildContent() {
        iconText = new SpannableStringBuilder();
        descriptionText = new SpannableStringBuilder();
        iconResIds.clear();
        for (int j = 0; j < messages.size(); j++) {
            Message2 message = messages.get(j);
            int resId = ImageUtils.getMessageIconResIdByType(context, message);
            iconText.append(StringUtils.getTextFromImage(context, resId));
            iconResIds.add(Integer.valueOf(resId));

            CharSequence desc = MessagingUtils.getMessageContentDescription(context, message.getMessageStyleType(),
                    MessagingUtils.getMessageLongText(message), false);

            // Empty descriptions are skipped, and each kept one is followed by ";". For example,
            // messages with descriptions A and B give "A;B;". The icon id list still holds one id
            // per message.
            if (!TextUtils.isEmpty(desc)) {
                descriptionText.append(desc);
                descriptionText.append(";");
            }
        }
    }


}
