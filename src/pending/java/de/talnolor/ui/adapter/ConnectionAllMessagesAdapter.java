/*
 * Lists every message of a connection, section by section, as prebuilt row views. The constructor
 * calls createMessageList once, which inflates and fills one view per message; getCount and
 * getView then only read that list, so the rows reflect the connection's messages at construction
 * time and getView ignores the parent. Each row gets a type icon, an optional head line and either
 * the lead or the full text, all in the message color.
 */
package de.talnolor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.Message;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAllMessagesAdapter extends MessageRepresentationAdapter<Connection> {

    /**
     * One prebuilt view per message, in section order and then message order within a section;
     * positions index straight into it.
     */
    protected List<View> messageList;

    public ConnectionAllMessagesAdapter(Context context, Connection messages) {
        super(context, messages);
        createMessageList();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return messageList.get(position);
    }

    @SuppressLint("InflateParams")
	protected void createMessageList() {
        messageList = new ArrayList<>();
        for (int i = 0; i < messages.getSectionCount(); i++) {
            ConSection section = messages.getSection(i);
            for (int j = 0; j < section.getMessageCount(); j++) {
                Message m = section.getMessage(j);
                int color = m.getColor();
                // A color value of 0 is replaced by the default message text color resource, used
                // for both the head and the body.
                if (color == 0) {
                    color = ContextCompat.getColor(context, R.color.haf_message_text);
                }


                // Inflated with no parent, so the layout root's own layout attributes are ignored.
                View v = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_rt_message, null);

                // icon
                ImageView img = (ImageView) v.findViewById(R.id.image_rt_message_icon);
                img.setImageDrawable(ImageUtils.getMessageIconByType(context, m));

                // head
                if (m.getHead() != null) {
                    StringBuilder head = new StringBuilder();

                    // Builds "section - head (start - end)"; for example, section "RE 5", head
                    // "Delay", start A and end B give "RE 5 - Delay (A - B)".
                    if (section.getName() != null) {
                        head.append(section.getName());
                        head.append(" - ");
                    }
                    head.append(m.getHead());
                    // Stop begin & endstops if available
                    if (m.getStart() != null || m.getEnd() != null) {
                        head.append(" (");
                        if (m.getStart() != null) {
                            head.append(m.getStart().getName());
                        }
                        // An end equal to the start is skipped, so a one-stop message reads "Delay
                        // (A)"; the dash is added only when a start name precedes it.
                        if (m.getEnd() != null && !m.getEnd().equals(m.getStart())) {
                            if (m.getStart() != null) {
                                head.append(" - ");
                            }
                            head.append(m.getEnd().getName());
                        }
                        head.append(")");
                    }
                    ViewUtils.setHtmlText((TextView) v.findViewById(R.id.text_rt_message_head), head.toString());
                    // Message color
                    ((TextView) v.findViewById(R.id.text_rt_message_head)).setTextColor(color);
                    v.findViewById(R.id.text_rt_message_head).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.text_rt_message_head).setVisibility(View.GONE);
                }

                // text
                v.findViewById(R.id.text_rt_message_text).setVisibility(View.GONE);
                // The text view is hidden first and shown only when there is no lead, so a lead
                // always wins over the full text and a message with neither shows no body.
                if (m.getLead() != null) {
                    TextView text = (TextView) v.findViewById(R.id.text_rt_message_lead);
                    ViewUtils.setHtmlText(text, m.getLead());
                    // Message color
                    text.setTextColor(color);
                    text.setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.text_rt_message_lead).setVisibility(View.GONE);

                    if (m.getText() != null) {
                        TextView text = (TextView) v.findViewById(R.id.text_rt_message_text);
                        ViewUtils.setHtmlText(text, m.getText());
                        // Message color
                        text.setTextColor(color);
                        text.setVisibility(View.VISIBLE);
                    }

                }
                messageList.add(v);
            }
        }
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        // No separate empty view is provided; a connection without messages simply yields a count
        // of 0.
        return null;
    }

}
