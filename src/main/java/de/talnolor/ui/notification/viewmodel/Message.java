/*
 * Holds one row of the notification list. Builder-style setters return this so callers can chain
 * them, the getters feed data binding, and compareTo defines the order of the list. setUnread
 * notifies data binding each time the flag changes.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;

import de.talnolor.common.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class Message extends BaseObservable implements Comparable<Message>
{
    private Context context;

    private String headerText;
    private MyCalendar date;
    /**
     * There are two image sources: MessageList sets a resource id and GlobalMessageList sets a
     * ready drawable, each setting only one.
     */
    private int imageResource;
    private Drawable imageDrawable;
    private String mainText;
    private boolean unread;

    private OnClickListener onClickListener;

    public Message(Context context)
    {
        this.context = context;
    }

    /**
     * When no header text was set, the header is built from date; a message with neither header
     * text nor date throws a NullPointerException here.
     */
    public String getHeaderText()
    {
        return (this.headerText != null) ? this.headerText :
                StringUtils.getNiceDate(context, new DateTimeValue(this.date.getTimeInMillis()), true, DateFormatType.NORMAL)
                        + ", " + StringUtils.getNiceTime(context, new DateTimeValue(this.date.getTimeInMillis()));
    }

    public Message setHeaderText(String headerText)
    {
        this.headerText = headerText;

        return this;
    }

    public MyCalendar getDate()
    {
        return date;
    }

    Message setDate(MyCalendar date)
    {
        this.date = date;

        return this;
    }

    public int getImageResource()
    {
        return imageResource;
    }

    Message setImageResource(int imageResource)
    {
        this.imageResource = imageResource;

        return this;
    }

    public Message setImageDrawable(Drawable imageDrawable)
    {
        this.imageDrawable = imageDrawable;

        return this;
    }

    public Drawable getImageDrawable()
    {
        return imageDrawable;
    }

    /**
     * The stored text is parsed as HTML, so markup in a push message renders as styled text.
     */
    public Spanned getMainText()
    {
        return Html.fromHtml(mainText);
    }

    Message setMainText(String mainText)
    {
        this.mainText = mainText;

        return this;
    }

    public boolean isUnread()
    {
        return unread;
    }

    public Message setUnread(boolean unread)
    {
        this.unread = unread;
        // generated data binding property id
        notifyPropertyChanged(34);

        return this;
    }

    /**
     * A message without a listener ignores clicks.
     */
    public void onClick()
    {
        if (onClickListener != null)
            onClickListener.onClick();
    }

    @Bindable
    public String getUnreadIconDescription()
    {
        // Null for read messages.
        return unread ? context.getString(R.string.haf_descr_push_new_message) : null;
    }

    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    /**
     * Example: an unread message sorts before a read one (-1). Two read messages at minutes 100
     * and 200 give 200 - 100 = 100 for the first, so the newer one comes first. Equal flags and
     * minutes give 0.
     */
    @Override
    public int compareTo(@NonNull Message message)
    {
        //unread messages first, more current messages over more historic messages
        if (this.isUnread() && !message.isUnread())
            return -1;
        else if (!this.isUnread() && message.isUnread())
            return 1;
        else
            return message.getDate().getTimeInMinutes() - this.getDate().getTimeInMinutes();
    }

    public interface OnClickListener
    {
        void onClick();
    }
}
