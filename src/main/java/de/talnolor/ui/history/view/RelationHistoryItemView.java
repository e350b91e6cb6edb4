/*
 * Base view for history entries that describe a stored relation, with request params as their
 * data. Each constructor inflates the layout returned by getLayoutId. Because that call runs
 * during superclass construction, a subclass's getLayoutId must not read that subclass's own
 * fields, which are not yet initialised. findViews locates the load marker, icon and
 * download-duration text. setHistoryItem refreshes the icon and elapsed time from the item's
 * request, and setLoading shows or hides the marker.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.RelationHistoryItem;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.print2web.Request;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public abstract class RelationHistoryItemView extends HistoryItemView<TalnolorRequestParams> {

    private TextView downloadDurationView;
    private View loadMarker;
    private ImageView iconView;

    /**
     * Read and written only through the synchronized accessors, so they share this object's
     * monitor.
     */
    private boolean loading;

    public RelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutId());
    }

    public RelationHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutId());
    }

    protected abstract int getLayoutId();

    protected abstract int getIconId(boolean withReply);

    @Override
    public void findViews() {
        super.findViews();

        loadMarker = findViewById(R.id.progress_load_marker);
        iconView = (ImageView) findViewById(R.id.image_history_item);
        downloadDurationView = (TextView) findViewById(R.id.text_history_item_download_duration);

    }

    @Override
    public void setHistoryItem(@NonNull HistoryItem<TalnolorRequestParams> item) {
        super.setHistoryItem(item);
        updateDownloadDuration();
    }

    private void updateDownloadDuration() {
        // Only a RelationHistoryItem carries a request; for any other item the icon and duration
        // are left as they were.
        if (!(item instanceof RelationHistoryItem))
            return;

        Request request = ((RelationHistoryItem) item).getRequest();
        // The icon only records whether a request exists: a null request gives getIconId(false).
        if (iconView != null)
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), getIconId(request != null)));
        String downloadDuration = null;

        if (request != null)
            downloadDuration = StringUtils.getRelationWaitTime(getContext(), new MyCalendar(), request.getTime(), true);

        ViewUtils.setTextAndVisibility(downloadDurationView, downloadDuration);

    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
        // This must run after findViews, or loadMarker is still null. INVISIBLE keeps the marker's
        // space in the layout, so the row does not shift when loading toggles.
        loadMarker.setVisibility(loading ? VISIBLE : INVISIBLE);
    }

    public synchronized boolean isLoading() {
        return loading;
    }


}
