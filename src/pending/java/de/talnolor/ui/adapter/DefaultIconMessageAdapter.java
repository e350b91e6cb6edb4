/*
 * Both texts are built once, when the adapter is constructed, and nothing shown here rebuilds
 * them. getMessages and getContentDescription return the builders themselves, not copies. The icon
 * text gets two spaces per message, and the second space carries the icon. The description joins
 * the non-empty per-message descriptions, each followed by a semicolon.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.accessibility.AccessibilityUtils;
import de.talnolor.app.config.messages.ContainerConfiguration;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.span.CenteredImageSpan;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;

/*
 Builds a SpannableStringBuilder containing all Message icons and creates a contentDescription text from the given messages
 */
public class DefaultIconMessageAdapter<T extends MessageHolder> extends IconMessageAdapter<T> {
    private SpannableStringBuilder messageText;
    private SpannableStringBuilder contentDescriptionText;


    public DefaultIconMessageAdapter(@NonNull Context context, @Nullable ContainerConfiguration messageConfig, @Nullable T messages) {
        super(context, messageConfig, messages);
        buildTexts();
    }

    private void buildTexts() {
        messageText = new SpannableStringBuilder();
        contentDescriptionText = new SpannableStringBuilder();

        // Iterates usedMessages from the superclass, so only messages kept there get an icon or a
        // description.
        for (int i = 0; i < usedMessages.size(); i++) {
            Message message = usedMessages.get(i);
            messageText.append(" ");
            // EXCLUSIVE_EXCLUSIVE keeps the image span on this one space, so the next plain space
            // appended does not extend it.
            messageText.append(" ", new CenteredImageSpan(context,
                    ImageUtils.getMessageIconResIdByType(context, message)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            CharSequence messageContentDescription = AccessibilityUtils.getMessageContentDescription(context,
                    message.getMessageStyleType(),
                    MessagingUtils.getMessageLongText(message),
                    false);
            // Empty descriptions are skipped, so no bare separators appear. Two described messages
            // give "A;B;", with a trailing semicolon.
            if (!TextUtils.isEmpty(messageContentDescription)) {
                contentDescriptionText.append(messageContentDescription);
                contentDescriptionText.append(";");
            }
        }
    }

    @Override
    @NonNull
    public CharSequence getMessages() {
        // Returns the live builder. A caller that edits it changes the adapter's text.
        return messageText;
    }

    @Override
    @NonNull
    public CharSequence getContentDescription() {
        return contentDescriptionText;
    }
}
