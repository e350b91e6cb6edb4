package de.talnolor.ui.news.viewmodel;

import android.content.Context;
import androidx.databinding.BaseObservable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.Html;

import de.talnolor.common.R;
import de.talnolor.data.rss.RssItem;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * ViewModel for an {@link RssItem}.
 */
public class RssItemViewModel extends BaseObservable {

    final Context context;
    final RssItem item;
    private boolean hasFallbackIcon = true;

    public RssItemViewModel(@NonNull Context context, @NonNull RssItem item) {
        // Checked explicitly because @NonNull is only an annotation and is not enforced at
        // runtime.
        if (context == null) {
            throw new IllegalArgumentException("Cannot create model without context");
        }
        if (item == null) {
            throw new IllegalArgumentException("Cannot create model for null RssItem.");
        }
        this.context = context;
        this.item = item;
    }

    public RssItem getItem() {
        return item;
    }

    public CharSequence getTitle() {
        return item.getTitle();
    }

    public CharSequence getPublishDate() {
        // A publish date of zero or below means none. The date, time and combined text are all
        // null then.
        if (item.getPubDate() <= 0) {
            return null;
        }
        return StringUtils.getNiceDate(context, item.getPubDateAsMyCalendar(), true, DateFormatType.NORMAL);
    }

    public boolean getVisited() {
        return item.isVisited();
    }

    public CharSequence getPublishTime() {
        if (item.getPubDate() <= 0) {
            return null;
        }
        return StringUtils.getNiceTime(context, item.getPubDateAsMyCalendar());
    }

    public CharSequence getCombinedPublishText() {
        if (item.getPubDate() <= 0) {
            return null;
        }
        // Both parts are non-null here, because the publish date was checked above.
        return context.getString(R.string.haf_news_datetime_format, getPublishDate(), getPublishTime());
    }

    public CharSequence getDescription() {
        return Html.fromHtml(item.getDescription());
    }

    /**
     * returns the remote URL if no local data exists
     */
    public String getImageUrl() {
        // A URL is given only when no local data exists, so a stored image is not downloaded
        // again.
        return item.getImage().getData() == null
                ? item.getImage().getUrl()
                : null;
    }

    /**
     * Returns the locally saved image, else the channel image or, if enabled, the default RSS icon
     */
    public Drawable getImage() {
        if (item.getImage().getData() != null) {
            return item.getImage().createDrawable();
        }
        // The channel image is the first fallback. If the fallback icon is disabled, only the
        // channel image is returned, which may be null. Otherwise the RSS icon replaces a missing
        // channel drawable.
        Drawable d = item.getChannel().getImage().createDrawable();
        if (hasFallbackIcon) {
            return d == null ? ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_rss) : d;
        } else {
            return d;
        }
    }

    public OnlineImageView.DownloadCompleteListener getDownloadCompleteListener() {
        return new ItemImageListener(this);
    }

    /**
     * if the item has no image, this allows to hide the default icon
     */
    public void setHasFallbackIcon(boolean hasFallbackIcon) {
        this.hasFallbackIcon = hasFallbackIcon;
    }
}
