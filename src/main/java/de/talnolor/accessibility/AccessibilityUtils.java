/*
 * Builds spoken accessibility descriptions from string resources. One method describes a history
 * item that holds a connection request: start and target names, option text, and whether it is a
 * favorite. The other describes a message: its style label plus its content, run through
 * WebContentUtils.linkifyHtml.
 */
package de.talnolor.accessibility;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.WebContentUtils;

public class AccessibilityUtils {
    public static <T> String getRequestHistoryItemDescription(Context context, HistoryItem<T> item) {
        if (item.getData() instanceof ConnectionRequest) {
            ConnectionRequest request = (ConnectionRequest) item.getData();

            ConnectionOptionDescriptionProvider optionDescriptionProvider = new ConnectionOptionDescriptionProvider(context, request);
            String optionDescription = optionDescriptionProvider.getOptionsDescription();

            // The format string receives, in order, the start location name, the target location
            // name, the options description and a localized yes or no for the favorite flag.
            return context.getString(R.string.haf_descr_connectionrequest_history_item, request.getStartLocation().getName(), request.getTargetLocation().getName(), optionDescription, context.getString(item.isFavorite() ? de.talnolor.android.R.string.haf_yes : de.talnolor.android.R.string.haf_no));
        }

        // Any history item whose data is not a ConnectionRequest gets no description, so callers
        // must handle a null result.
        return null;
    }

    public static CharSequence getMessageContentDescription(@NonNull Context context, @Nullable TalnolorDataTypes.MessageStyleType style, @Nullable String content, boolean containsLink) {
        // Messages with a link use a separate format, so the description can tell the user the
        // message is clickable.
        int formatStringRessource = containsLink ? R.string.haf_descr_messaging_clickable : R.string.haf_descr_messaging;
        return WebContentUtils.linkifyHtml(context, context.getString(formatStringRessource, getMessageStyleDescription(context, style), content), true);
    }

    private static String getMessageStyleDescription(Context context, TalnolorDataTypes.MessageStyleType style) {
        // The default label covers a null style and every style other than the three handled
        // below.
        int stringRessource = R.string.haf_descr_messaging_default;

        // The null check is required because switching on a null enum reference throws
        // NullPointerException.
        if (style != null) switch (style) {
            case CRITICAL:
                stringRessource = R.string.haf_descr_messaging_critical;
                break;
            case INFO:
                stringRessource = R.string.haf_descr_messaging_info;
                break;
            case ANNOUNCEMENT:
                stringRessource = R.string.haf_descr_messaging_announcement;
                break;
        }

        return context.getString(stringRessource);
    }
}
