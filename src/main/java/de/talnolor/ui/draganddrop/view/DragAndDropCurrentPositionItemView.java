/*
 * Grid row for the current position. It inflates the shared list-item layout into itself and shows
 * a fixed icon plus the location's name.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.utils.ViewUtils;

public class DragAndDropCurrentPositionItemView extends DragAndDropListItemView {

    public ImageView icon;
    public TextView titleView;

    public DragAndDropCurrentPositionItemView(Context context) {
        super(context);
        initViews();
    }

    public DragAndDropCurrentPositionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DragAndDropCurrentPositionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Every constructor calls this, so icon and titleView are set before any setter runs.
     */
    public final void initViews() {
        inflateLayout(R.layout.haf_view_drag_and_drop_list_item);
        icon = findViewById(R.id.image_history_item);
        titleView = findViewById(R.id.text_history_item_title);
    }

    public void setCurrentPositionIcon() {
        ViewUtils.setImageResource(icon, R.drawable.haf_request_currpos);
    }

    public void setLocation(Location location) {
        // A null location leaves the previous title in place, so a recycled view keeps its old
        // text.
        if (location != null) {
            titleView.setText(location.getName());
        }
    }
}
