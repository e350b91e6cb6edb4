/*
 * Shows one search result row and keeps it current as its item changes. Every constructor inflates
 * the same layout into this view and looks up the child views. setData stores the item and posts a
 * redraw. As the item's change listener, the view posts a changing task before new data arrives
 * and reloads through setData afterwards. All updates go through post, so they run on the UI
 * thread whichever thread reported the change.
 */
package de.talnolor.ui.takemethere.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.takemethere.TakeMeThereResultItem;
import de.talnolor.ui.view.CircledCountdownView;

/**
 * This view is the item view used in the screen that shows search results
 */
public class TakeMeThereResultView extends RelativeLayout implements TakeMeThereResultItem.DataChangedListener {

    /**
     * Each is looked up once in initView; an id missing from the layout leaves its field null.
     */
    TextView nameView;
    TextView countdownView;
    CircledCountdownView countdownIconView;
    TextView durationView;
    ImageView iconView;
    ProgressBar progressBar;

    TakeMeThereResultItem item;

    public TakeMeThereResultView(Context context) {
        super(context);
        initView();
    }

    public TakeMeThereResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TakeMeThereResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TakeMeThereResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    protected void initView() {
        // Inflating with attach set to true adds the layout's views to this RelativeLayout, so the
        // lookups below search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_takeme_result, this, true);
        nameView = findViewById(de.talnolor.common.R.id.text_takemethere_name);
        countdownView = findViewById(de.talnolor.common.R.id.text_takemethere_result_countdown);
        iconView = findViewById(de.talnolor.common.R.id.image_takemethere_icon);
        countdownIconView = findViewById(de.talnolor.common.R.id.icon_takemethere_result_countdown);
        durationView = findViewById(de.talnolor.common.R.id.text_takemethere_result_duration);
        progressBar = findViewById(de.talnolor.common.R.id.takemethere_result_progress);
    }

    /**
     * The item is stored at once, but the views refresh later in a ViewUpdateTask posted to this
     * view.
     */
    public void setData(TakeMeThereResultItem item) {
        this.item = item;
        updateViews();
    }

    public TakeMeThereResultItem getData() {
        return item;
    }

    public void updateViews() {
        post(new ViewUpdateTask(this));
    }

    @Override
    public void onDataChanging(TakeMeThereResultItem item) {
        // The reported item is not passed on; DataChangingTask gets only this view.
        post(new DataChangingTask(this));
    }

    @Override
    public void onDataChanged(TakeMeThereResultItem item) {
        // A finished change reuses setData, so the stored item is replaced by the reported one and
        // a redraw is posted.
        setData(item);
    }

}
