package de.talnolor.ui.takemethere.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.ViewUtils;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.history.SmartLocationResourceProvider;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import java.util.List;

/**
 * View that shows the quick access locations from {@link History#getQuickAccessLocationHistory()} as
 * {@link TakeMeThereItemView} items. Selections are reported to the {@link ItemSelectionListener} set with
 * {@link #setListener(ItemSelectionListener, TakeMeThereItemView.EditItemListener, String)}.
 *
 * @see TakeMeThereItemView
 */
public class TakeMeThereView extends LinearLayoutCompat {

    public String trackingType;
    public ItemSelectionListener listener;
    public TakeMeThereItemView.EditItemListener editListener;

    /**
     * Read once when the view is created.
     */
    public final int maxItems = AppConfig.getInstance2().getTakeMeThereMaxItemCount();

    public int itemTextColor;
    public boolean dragAndDropEnabled;
    public int savedPaddingLeft, savedPaddingRight, savedPaddingBottom, savedPaddingTop;
    public OnClickListener itemClickListener;
    public TakeMeThereItemView.EditItemListener internalEditListener;

    /**
     * Interface to get notified with the selected {@link SmartLocationCandidate}.
     */
    /**
     * Interface to get notified with the location of a clicked {@link TakeMeThereItem}.
     */
    public interface Listener {
        void onLocationClick(View view, TakeMeThereItem item);
    }

    public interface ItemSelectionListener {
        /**
         * Called whenever an item was selected.
         *
         * @param view      the clicked view
         * @param candidate The selected {@link SmartLocationCandidate}. Use {@link SmartLocationCandidate#isComplete()} to
         *                  check if the data can safely be used.
         */
        void onItemSelected(View view, SmartLocationCandidate candidate);
    }

    public TakeMeThereView(Context context) {
        super(context);
        initView(null);
    }

    public TakeMeThereView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TakeMeThereView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * Sets the listeners to be notified whenever a selection is made or an item should be edited.
     *
     * @param listener           {@link ItemSelectionListener} to be notified with
     * @param editItemListener   listener to be notified when an item should be edited
     * @param trackingPrefix     type that is used in the tracking of {@link #onItemSelected(View)}
     * @see #setOnClickListener(OnClickListener)
     */
    public void setListener(ItemSelectionListener listener, TakeMeThereItemView.EditItemListener editItemListener, String trackingPrefix) {
        this.listener = listener;
        this.editListener = editItemListener;
        this.trackingType = trackingPrefix;
    }

    private void notifyItemEdit(SmartLocationCandidate candidate) {
        if (editListener != null) {
            editListener.onEditItemClick(candidate);
        }
    }

    /**
     * Checks if the given view is an {@link TakeMeThereItemView} and whether a listener is set. If yes, the
     * selection event is tracked and the listener is notified.
     *
     * @param view the view to check for
     */
    private void onItemSelected(View view) {
        // Needs both an item view and a listener.
        if (!(view instanceof TakeMeThereItemView && listener != null)) {
            return;
        }

        Webbug.trackEvent("takemethere-selected", new Webbug.Param("type", trackingType));

        SmartLocationCandidate candidate = ((TakeMeThereItemView) view).getCandidate();
        listener.onItemSelected(view, candidate);
    }

    /**
     * Starts observing the quick access location history
     */
    private void observeQuickAccess() {
        History.getQuickAccessLocationHistory().getLiveItems().observeForever(quickAccessObserver);
    }

    /**
     * Every change discards and rebuilds all item views.
     */
    public final Observer<List<HistoryItem<SmartLocation>>> quickAccessObserver = new Observer<List<HistoryItem<SmartLocation>>>() {
        @Override
        public void onChanged(List<HistoryItem<SmartLocation>> items) {
            removeAllViews();

            //provides the template items shown while the history is empty
            SmartLocationResourceProvider resourceProvider = new SmartLocationResourceProvider(getContext());

            // A null or empty history shows the template items instead.
            boolean isFakeable = items == null || items.isEmpty();

            int candidateCount = isFakeable ? resourceProvider.getTemplateItems().size() : items.size();

            //1. fill candidates
            for (int index = 0; index < candidateCount; index++) {
                SmartLocationCandidate candidate = isFakeable ? resourceProvider.getTemplateItems().get(index) : items.get(index).getData();
                TakeMeThereItemView itemView = TakeMeThereItemView.createItemView(getContext(), candidate, TakeMeThereView.this, itemTextColor, dragAndDropEnabled);
                itemView.setEditItemClickListener(internalEditListener);
                //add the data for drag and drop
                itemView.setTag(R.id.tag_drag_and_drop, isFakeable ? 0 : candidate.getLocation());
                addView(itemView);
            }

            //2. add an empty item if there is room left
            if (candidateCount < maxItems) {
                SmartLocationCandidate emptyCandidate = SmartLocationCandidate.getEmpty();
                TakeMeThereItemView itemView = TakeMeThereItemView.createItemView(getContext(), emptyCandidate, TakeMeThereView.this, itemTextColor, dragAndDropEnabled);
                itemView.setEditItemClickListener(internalEditListener);
                addView(itemView);
            }

            //3. apply the click listener to all items
            for (int index = 0; index < getChildCount(); index++) {
                getChildAt(index).setOnClickListener(itemClickListener);
            }
        }
    };

    /**
     * Stores the paddings, sets up the listeners and reads the styled attributes
     *
     * @param attrs the attributes that are originally handed over
     */
    public final void initView(AttributeSet attrs) {
        setOrientation(LinearLayoutCompat.HORIZONTAL);

        // Kept so the RTL padding shift is computed from the original padding and does not add up
        // on repeated calls.
        savedPaddingLeft = getPaddingLeft();
        savedPaddingRight = getPaddingRight();
        savedPaddingBottom = getPaddingBottom();
        savedPaddingTop = getPaddingTop();

        // Reads editListener on each call, so a later setListener also reaches items that already
        // exist.
        internalEditListener = this::notifyItemEdit;

        itemClickListener = view -> onItemSelected(view);

        // Recycled in finally so the TypedArray is returned even if reading fails.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TakeMeThereView, 0, 0);
        try {
            itemTextColor = typedArray.getColor(R.styleable.TakeMeThereView_haf_itemTextColor, ContextCompat.getColor(getContext(), R.color.haf_text_normal));
            dragAndDropEnabled = typedArray.getBoolean(R.styleable.TakeMeThereView_item_style_drag_and_drop, false);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Only with middle dividers. True if any child at or after index is not GONE. For A, B visible
     * and C gone: index 0 or 1 gives true, index 2 gives false.
     */
    public final boolean hasVisibleChildFrom(int index) {
        if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }

        for (int i = index; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // LiveData.observeForever must run on the main thread.
        AppUtils.runOnUiThread(() -> {
            observeQuickAccess();
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with observeForever, which otherwise keeps this view registered after detach.
        History.getQuickAccessLocationHistory().getLiveItems().removeObserver(quickAccessObserver);
    }

    //in RTL layouts the items are aligned left and shifted by the width of one divider
    @SuppressLint("RtlHardcoded")
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL && (getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
            setGravity(Gravity.LEFT);
            // Starts from the saved left padding, less one divider width.
            setPadding(
                    savedPaddingLeft - getDividerDrawable().getIntrinsicWidth(),
                    savedPaddingTop,
                    savedPaddingRight,
                    savedPaddingBottom);
        }

    }

    /**
     * This ViewUtils is the restricted appcompat helper, not de.talnolor.utils.ViewUtils.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean hasDividerBeforeChildAt(int index) {
        if (ViewUtils.isLayoutRtl(this)) {
            // In RTL a divider also goes before index 0 when a visible child follows, unlike the
            // default rule.
            return hasVisibleChildFrom(index);
        }
        return super.hasDividerBeforeChildAt(index);
    }

}
