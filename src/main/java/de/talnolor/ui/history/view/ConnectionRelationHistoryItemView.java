/*
 * Renders one stored connection search in a history list: the start and target names, a
 * description of the search options, and an accessibility description. The base relation view
 * inflates the layout returned by getLayoutId and picks the icon through getIconId. findViews
 * wires the four text fields, and setHistoryItem fills them after the base class has taken the
 * item. Deleting removes the stored params through Relations, and favourite clicks do nothing.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.talnolor.accessibility.AccessibilityUtils;
import de.talnolor.common.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.Relations;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.ViewUtils;

public class ConnectionRelationHistoryItemView extends RelationHistoryItemView {

    private TextView fromText;
    private TextView toText;
    private TextView optionsText;
    private TextView timeText;

    public ConnectionRelationHistoryItemView(Context context) {
        this(context, null);
    }

    public ConnectionRelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionRelationHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findViews() {
        super.findViews();
        fromText = (TextView) findViewById(R.id.text_history_item_from);
        toText = (TextView) findViewById(R.id.text_history_item_to);
        optionsText = (TextView) findViewById(R.id.text_history_item_options);
        timeText = (TextView) findViewById(R.id.text_history_item_time);
    }

    @Override
    public void onFavoriteClick(View view) {
    }

    @Override
    public void onDelete() {
        Relations.delete(item.getData());
    }

    @SuppressWarnings("unchecked")
    @Override
    @UiThread
    public void setHistoryItem(@NonNull HistoryItem<TalnolorRequestParams> item) {
        // The base call must come first, since the lines below read the item back through
        // this.item; it also refreshes the icon and the download time.
        super.setHistoryItem(item);

        // This view must only be bound to items whose data is TalnolorConnectionRequestParams; any
        // other type throws ClassCastException here.
        TalnolorConnectionRequestParams params = (TalnolorConnectionRequestParams) this.item.getData();
        // Start and target are written only when present; if a location is null, that field keeps
        // whatever text it showed for an earlier item.
        if (params.getStart() != null) ViewUtils.setTextAndVisibility(fromText, params.getStart().getName());
        if (params.getTarget() != null) ViewUtils.setTextAndVisibility(toText, params.getTarget().getName());
        // The provider reads the request model; the stored params convert through their shared
        // serialized form.
        ConnectionOptionDescriptionProvider optionDescriptionProvider = new ConnectionOptionDescriptionProvider(getContext(),
                BaseRequest.parseTyped(ConnectionRequest.class, params.serialize()));
        String optionString = optionDescriptionProvider.getOptionsDescription();
        // Html.fromHtml treats the option description as markup, so any tags in it become styling
        // rather than visible text.
        ViewUtils.setTextAndVisibility(optionsText, Html.fromHtml(optionString));
        // The time field is always given null for connection entries.
        ViewUtils.setTextAndVisibility(timeText, null);
        setContentDescription(AccessibilityUtils.getRequestHistoryItemDescription(getContext(), this.item));
    }

    @Override
    protected int getLayoutId() {
        return de.talnolor.android.R.layout.haf_view_connection_relation_history_item;
    }

    @Override
    protected int getIconId(boolean withReply) {
        // withReply is true when the relation has a stored request, which picks the sync icon;
        // otherwise the offline icon is used.
        return withReply ? de.talnolor.android.R.drawable.haf_ic_sync_conn : de.talnolor.android.R.drawable.haf_ic_offline_conn;
    }

}
