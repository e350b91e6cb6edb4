/*
 * Click listener for message list items. It reads the message and its tag from the clicked item
 * view. For combined messages, or messages whose tag uses the short layout, it shows the factory's
 * modal view inside a scrollable dialog. Items without a message, or whose factory result is null,
 * get no dialog.
 */
package de.talnolor.ui.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.common.R;
import de.talnolor.data.Message;
import de.talnolor.data.generic.CombinedMessage;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.TagAwareMessageViewFactory;

/**
 * a Message listener implementation to open a modal view of a message
 */
public class TaggedMessageListener implements CustomListView.OnItemClickListener {

    private Context context;
    TagAwareMessageViewFactory factory;

    public TaggedMessageListener(Context context) {
        this.context = context;
        // The factory is created once per listener, with its second argument false, and is reused
        // for every click.
        this.factory = new TagAwareMessageViewFactory(this.context, false);
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position) {
        // Relies on these tags having been set on each item view beforehand. The parent and
        // position arguments are not used.
        Message msg = (Message) itemView.getTag(R.id.tag_tagged_message);
        MessageTag tag = (MessageTag) itemView.getTag(R.id.tag_tagged_tag);

        if (msg != null) {
            // Stays null for every other message, so clicking such an item opens nothing.
            View modalView = null;
            // display modal view only for combined messages or messages tagged with the short layout
            if (msg instanceof CombinedMessage || (tag != null && tag.getLayout() == MessageTag.Layout.SHORT)) {
                modalView = factory.generateModalView(msg);
            }

            if (modalView != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Wrapping the modal view in a ScrollView lets long message content scroll inside
                // the dialog.
                ScrollView v = new ScrollView(this.context);
                v.addView(modalView);
                builder.setView(v);
                builder.show();
            }
        }
    }
}
