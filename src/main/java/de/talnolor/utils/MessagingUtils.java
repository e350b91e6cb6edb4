/*
 * Builds accessibility descriptions and display texts for messages, and keeps one tariff link
 * provider tied to a lifecycle. The text getters read lead and text in opposite orders. Short text
 * prefers the lead and long text prefers the text, each falls back to the other, and then to an
 * empty string. The head getters pass the head through getReferencedText, which returns its
 * default text as given. MessagingTariffHandler.init must run before getTariffLink returns links,
 * and the owner's destroy event clears the shared handler.
 */
package de.talnolor.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.Message2;
import de.talnolor.tariff.ExtContLinkProvider;

@SuppressWarnings("WeakerAccess")
public final class MessagingUtils {

    public static String getMessageTypeDescription(Context context, TalnolorDataTypes.MessageStyleType iconType) {
        // A null type and any constant not listed both give the default description.
        int strRes = iconType == null ? R.string.haf_descr_messaging_default : switch (iconType) {
            case CRITICAL -> R.string.haf_descr_messaging_critical;
            case INFO -> R.string.haf_descr_messaging_info;
            case ANNOUNCEMENT -> R.string.haf_descr_messaging_announcement;
            default -> R.string.haf_descr_messaging_default;
        };

        return context.getString(strRes);
    }

    public static CharSequence getMessageContentDescription(Context context, TalnolorDataTypes.MessageStyleType iconType, String title, boolean isClickable) {
        // The clickable flag chooses the format string. Both formats take the type description
        // followed by the title. The formatted text then goes through WebContentUtils.linkifyHtml.
        String formattedString = context.getString(isClickable ? R.string.haf_descr_messaging_clickable : R.string.haf_descr_messaging, getMessageTypeDescription(context, iconType), title);
        return WebContentUtils.linkifyHtml(context, formattedString, true);
    }

    public static String getMessageFullText(Message2 message2) {
        // Head and long text are joined by one space, and a missing part becomes empty. For
        // example, a message with only a head "H" gives "H " with a trailing space.
        return String.format("%s %s", TalnolorTextUtils.nullToEmpty(message2.getHead()), TalnolorTextUtils.nullToEmpty(getMessageLongText(message2)));
    }

    public static String getMessageHeadForIconTag(Message2 message2) {
        return null;
    }

    public static String getMessageHeadForShortTag(Message2 message2) {
        return getReferencedText(message2, message2.getHead());
    }

    public static String getMessageHeadForTitleTag(Message2 message2) {
        return getReferencedText(message2, message2.getHead());
    }

    public static String getMessageHeadForLongTag(Message2 message2) {
        return getReferencedText(message2, message2.getHead());
    }

    public static String getMessageShortForShortTag(Message2 message2) {
        return getMessageShortText(message2);
    }

    public static String getMessageLongForAttributeTag(Message2 message2) {
        return getMessageLongText(message2);
    }

    public static String getMessageLongForLongTag(Message2 message2) {
        return getMessageLongText(message2);
    }

    public static String getReferencedText(Message2 message, String defaultText) {
        return defaultText;
    }

    public static String getMessageShortText(Message2 message2) {
        // Example: lead "A" and text "B" give short text "A" and long text "B". With a null lead,
        // both give "B". With both null, both give "".
        return TalnolorTextUtils.nullToEmpty(message2.getLead() != null ? message2.getLead() : message2.getText());
    }

    public static String getMessageLongText(Message2 message2) {
        return TalnolorTextUtils.nullToEmpty(message2.getText() != null ? message2.getText() : message2.getLead());
    }

    public static String getMessageTeaserText(Message2 message2){
        // Same layout as the full text, but with the short text after the head.
        return String.format("%s %s", TalnolorTextUtils.nullToEmpty(message2.getHead()), TalnolorTextUtils.nullToEmpty(getMessageShortText(message2)));
    }

    public static class MessagingTariffHandler implements DefaultLifecycleObserver {
        public LifecycleOwner owner;
        public ExtContLinkProvider tariff;
        /**
         * Shared by all callers, so only one handler and one provider are active at a time.
         */
        public static MessagingTariffHandler instance;

        public MessagingTariffHandler(LifecycleOwner owner, ExtContLinkProvider tariff) {
            this.owner = owner;
            this.tariff = tariff;
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Only the owner this handler was registered with clears it, so a destroy event from
            // any other owner is ignored. Clearing the instance here stops getTariffLink from
            // using a provider whose owner is gone.
            if (this.owner == owner) {
                owner.getLifecycle().removeObserver(this);
                this.owner = null;
                this.tariff = null;
                instance = null;
            }
        }


        public static void init(LifecycleOwner owner, ExtContLinkProvider tariff) {
            // Before replacing the handler, init detaches the previous one from its owner.
            // Otherwise that owner's later destroy event would clear the new shared instance.
            if (instance != null) {
                instance.owner.getLifecycle().removeObserver(instance);
            }
            instance = new MessagingTariffHandler(owner, tariff);
            owner.getLifecycle().addObserver(instance);
        }

        public static ExtContLinkProvider.LinkAction getTariffLink(Message2 message, Connection connection, Location activeLocation) {
            // Returns null before init has run and after the owner is destroyed.
            if (instance == null || instance.tariff == null) return null;

            return instance.tariff.getExtContLink(message.getExternalContent(), connection, activeLocation);
        }
    }

}
