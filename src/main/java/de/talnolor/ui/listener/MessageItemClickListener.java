package de.talnolor.ui.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import de.talnolor.common.R;
import de.talnolor.data.Message2;
import de.talnolor.data.generic.CombinedMessage;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.TaggedMessageViewFactory;

/**
 * Opens the message of a clicked message list item in a modal view. Unlike TaggedMessageListener
 * it shows every message, whatever its tag or layout.
 */
public class MessageItemClickListener implements CustomListView.OnItemClickListener {

    private final Context context;
    private final TaggedMessageViewFactory factory;

    public MessageItemClickListener(Context context) {
        this.context = context;
        this.factory = new TaggedMessageViewFactory(context, false);
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position) {
        // The message view factories store the message in this tag; other items ignore the click.
        Message2 msg = (Message2) itemView.getTag(R.id.tag_tagged_message);
        if (msg == null) {
            return;
        }
        // A combined message opens into one long view per part, any other message into its long view.
        View modalView = msg instanceof CombinedMessage
                ? factory.createExpandedCombinedView((CombinedMessage) msg)
                : factory.createLongView(msg, null, null);
        if (modalView != null) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(modalView);
            new AlertDialog.Builder(context).setView(scroll).show();
        }
    }
}
