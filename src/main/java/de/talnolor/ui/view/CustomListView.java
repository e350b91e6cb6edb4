/*
 * Shows every view from a CustomListAdapter as a direct child of this LinearLayout, with no
 * recycling, and can add divider views, margins and elevation read from XML attributes. setAdapter
 * registers a DataObserver, so a data change, setAdapter and setAddDividers all call
 * scheduleRelayout. scheduleRelayout merges repeated requests through the pending flag. It runs a
 * RelayoutRunnable at once on the main thread, or posts one to the main thread from any other
 * thread. The runnable removes all children and rebuilds them from the adapter, attaching
 * per-position click listeners that forward taps to the OnItemClickListener.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.common.R;
import de.talnolor.ui.adapter.CustomListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public class CustomListView extends LinearLayout {

    /**
     * Bound to the main looper so that a relayout requested from a background thread still
     * rebuilds views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from the moment a relayout is scheduled until it starts; several changes made before it
     * starts therefore lead to a single rebuild.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);
    public CustomListAdapter adapter = null;

    /**
     * These fields are filled by readAttributes; changing them later only shows at the next
     * relayout, and only setAddDividers schedules that relayout itself.
     */
    public boolean addDividers;
    public boolean topDivider;
    public boolean lastDivider;
    public Drawable dividerDrawable;
    public int itemSpacing;
    public int itemElevation;
    public int itemMarginLeftRight;
    public boolean itemClickDisabled = false;
    public OnItemClickListener onItemClickListener = null;
    /**
     * Only records whether a long-click listener was set; the listener object itself is not
     * stored.
     */
    public boolean hasOnItemLongClickListener = false;

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomListView(Context context) {
        super(context);
        init(null);
    }

    public final void readAttributes(AttributeSet attrs) {

        // Each read falls back to the default given here when neither the XML nor the theme
        // supplies the attribute, for example no dividers and zero sizes.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomListView, 0, 0);
        try {
            addDividers = a.getBoolean(R.styleable.CustomListView_add_dividers, false);
            topDivider = a.getBoolean(R.styleable.CustomListView_top_divider, false);
            lastDivider = a.getBoolean(R.styleable.CustomListView_last_divider, false);
            dividerDrawable = a.getDrawable(R.styleable.CustomListView_haf_dividerDrawable);
            itemSpacing = a.getDimensionPixelSize(R.styleable.CustomListView_item_spacing, 0);
            itemMarginLeftRight = a.getDimensionPixelSize(R.styleable.CustomListView_item_margin_left_right, 0);
            itemElevation = a.getDimensionPixelSize(R.styleable.CustomListView_item_elevation, 0);
        } finally {
            // Recycled in finally so the array is released even if a read throws.
            a.recycle();
        }
        // Orientation is a framework attribute outside the custom styleable, so it is read on its
        // own, defaulting to vertical instead of LinearLayout's horizontal.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, 0, 0);
        try {
            setOrientation(ta.getInt(0, LinearLayout.VERTICAL));
        } finally {
            ta.recycle();
        }
    }

    public final View createDividerView() {
        // Inflated against this layout with attachToRoot false, so the root gets LinearLayout
        // params but is not added; callers add it at the right index.
        View dividerView = LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_horizontal, this, false);
        if (dividerDrawable != null) {
            dividerView.setBackground(dividerDrawable);
        }
        return dividerView;
    }

    public final void attachItemListeners(final View item, final int position) {
        // Listeners are attached only at rebuild time, so changing itemClickDisabled or the
        // long-click flag affects only views built afterwards.
        if (!itemClickDisabled && item.isClickable()) {
            item.setOnClickListener(new ItemClickListener(position));
        }
        if (hasOnItemLongClickListener && item.isLongClickable()) {
            item.setOnLongClickListener(new ItemLongClickListener(position));
        }
    }

    public final void setItemClickDisabled(boolean itemClickDisabled) {
        this.itemClickDisabled = itemClickDisabled;
    }

    public CustomListAdapter getAdapter() {
        return adapter;
    }

    public final void init(AttributeSet attrs) {
        readAttributes(attrs);
    }

    /**
     * On the main thread the rebuild finishes before this returns. Elsewhere it runs later, and
     * the flag stays true until then so that further calls are ignored.
     */
    public final synchronized void scheduleRelayout() {
        if (pending.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new RelayoutRunnable().run();
            } else {
                handler.post(new RelayoutRunnable());
            }
        }
    }

    public void setAdapter(CustomListAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setListener(new DataObserver() {
                @Override
                public void onDataChanged() {
                    scheduleRelayout();
                }
            });
        }
        scheduleRelayout();
    }

    public final void setAddDividers(boolean addDividers) {
        this.addDividers = addDividers;
        scheduleRelayout();
    }

    public class RelayoutRunnable implements Runnable {
        @Override
        public void run() {
            // Cleared before rebuilding, so a data change that arrives during the rebuild
            // schedules another pass instead of being lost.
            pending.set(false);
            removeAllViews();
            if (adapter == null) {
                return;
            }
            if (adapter.getCount() == 0) {
                // With an empty adapter, createView supplies the empty-state view. It is detached
                // first because addView throws if the view still has a parent.
                View emptyView = adapter.createView(CustomListView.this);
                if (emptyView != null) {
                    if (emptyView.getParent() != null) {
                        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                    }
                    addView(emptyView);
                }
            } else {
                for (int i = 0; i < adapter.getCount(); i++) {
                    // A null item is skipped with no divider or margin, but i keeps counting, so
                    // listener positions always match adapter positions.
                    View item = adapter.getView2(i, CustomListView.this);
                    if (item == null) {
                        continue;
                    }
                    attachItemListeners(item, i);
                    // Detached because the adapter may return the same view instance it returned
                    // for an earlier build.
                    if (item.getParent() != null) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                    // The top divider goes only before position 0, so it is missing when item 0 is
                    // null.
                    if (i == 0 && addDividers && topDivider) {
                        addView(createDividerView());
                    }
                    addView(item);
                    boolean dividerAdded = false;
                    // With 3 items, dividers follow positions 0 and 1; a divider after position 2
                    // is added only when lastDivider is set.
                    if (addDividers && (i < adapter.getCount() - 1 || lastDivider)) {
                        addView(createDividerView());
                        dividerAdded = true;
                    }
                    // The bottom gap is the larger of spacing and elevation: spacing 4 with
                    // elevation 8 gives an 8 px gap.
                    int verticalMargin = Math.max(itemSpacing, itemElevation);
                    if (verticalMargin > 0 || itemMarginLeftRight > 0) {
                        ViewGroup.MarginLayoutParams layoutParams = null;
                        // An item without params gets MATCH_PARENT by WRAP_CONTENT margin params.
                        // Params of a type without margins leave this null and use the spacer
                        // path.
                        if (item.getLayoutParams() == null) {
                            layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (item.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            layoutParams = (MarginLayoutParams) item.getLayoutParams();
                        }
                        if (layoutParams != null) {
                            int left = itemMarginLeftRight;
                            int right = itemMarginLeftRight;

                            // In horizontal lists the outer edges lose their side margin: with
                            // margin 10 and 3 items, the left/right margins are 0/10, 10/10 and
                            // 10/0.
                            if (getOrientation() == LinearLayout.HORIZONTAL) {
                                if (i == 0) {
                                    left = 0;
                                }
                                if (i == adapter.getCount() - 1) {
                                    right = 0;
                                }
                            }
                            layoutParams.setMargins(left, 0, right, verticalMargin);
                            item.setLayoutParams(layoutParams);
                        } else {
                            // items without margin support get a spacer view before the divider instead
                            View v = new View(getContext());
                            // Inserted one slot back when a divider was just added, so the spacer
                            // sits between the item and its divider. Its height is verticalMargin,
                            // which is 0 when only a side margin was set.
                            addView(v, getChildCount() - (dividerAdded ? 1 : 0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    verticalMargin));
                        }
                    }
                    if (itemElevation > 0) {
                        item.setElevation(itemElevation);
                    }
                }
            }
            // The layout pass is posted so it runs after the current message, once all children
            // have been added.
            invalidate();
            CustomListView.this.post(new Runnable() {
                @Override
                public void run() {
                    forceLayout();
                    requestLayout();
                }
            });
        }

    }

    /**
     * The adapter calls onDataChanged to report new data; setAdapter installs an observer that
     * schedules a relayout.
     */
    public interface DataObserver {
        void onDataChanged();
    }

    /**
     * No relayout is needed, because ItemClickListener reads this field at click time.
     */
    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View child, int position);
    }

    /**
     * This interface has no methods; only whether one was passed (non-null) matters.
     */
    public interface OnItemLongClickListener {
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        hasOnItemLongClickListener = itemLongClickListener != null;
    }

    public final class ItemClickListener implements OnClickListener {

        /**
         * Fixed at rebuild time and valid until the next relayout replaces the listeners.
         */
        public int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(CustomListView.this, v, position);
            }
        }

    }

    public final class ItemLongClickListener implements OnLongClickListener {

        public int position;

        public ItemLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // the long click listener itself is not kept, so the event is left unconsumed
            return false;
        }

    }
}
