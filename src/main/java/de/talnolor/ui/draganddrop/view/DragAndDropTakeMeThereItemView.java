/*
 * Shows a TakeMeThere item as a draggable list row with its name and an icon.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.utils.TakeMeThereResourceProvider;
import de.talnolor.utils.ViewUtils;

public class DragAndDropTakeMeThereItemView extends DragAndDropListItemView {

    public TakeMeThereItem item;
    public TextView titleView;
    public ImageView imageView;

    public DragAndDropTakeMeThereItemView(Context context) {
        super(context);
        initViews();
    }

    public DragAndDropTakeMeThereItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DragAndDropTakeMeThereItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called from each constructor once the superclass is set up; the two view fields only point
     * at views after this inflation.
     */
    public final void initViews() {
        inflateLayout(R.layout.haf_view_drag_and_drop_list_item);
        titleView = findViewById(de.talnolor.common.R.id.text_history_item_title);
        imageView = findViewById(de.talnolor.common.R.id.image_history_item);
    }

    /**
     * The title is set together with its visibility. The icon comes from a provider built from
     * this view's context on each call.
     */
    public void setItem(TakeMeThereItem item) {
        this.item = item;

        ViewUtils.setTextAndVisibility(titleView, item.getName());
        TakeMeThereResourceProvider resourceProvider = new TakeMeThereResourceProvider(getContext());
        imageView.setImageDrawable(resourceProvider.getDrawable(item));
    }

}
