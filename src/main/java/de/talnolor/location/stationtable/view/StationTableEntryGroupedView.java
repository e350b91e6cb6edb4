/*
 * Row view for a grouped station board entry: it inflates its layout, finds its child views and
 * fills them from a StationBoardViewModel. setEntries pushes board data into the model and
 * setViewModel replaces the model; both then call updateViews, which copies the model's platform,
 * direction, arrow, product and line data into the views. The time text is built in a task posted
 * to run after layout, because it needs the time view's measured width. Subclasses can swap the
 * view model and the message adapter through the two create methods.
 */
package de.talnolor.location.stationtable.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.StopEntry;
import de.talnolor.stationtable.viewmodel.StationBoardViewModel;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class StationTableEntryGroupedView extends LinearLayout {

    /**
     * Created in init and replaceable through setViewModel; updateViews does nothing while it is
     * null.
     */
    public StationBoardViewModel viewModel;
    public ProductSignetView lineSignet;
    public TextView arrowView;
    public TextView directionView;
    public TextView anabstationView;
    public TextView platformView;
    public ImageView productIconView;
    public TextView timeView;

    /**
     * The adapter is kept so that a new one is built only when the selected stop changes.
     */
    public CustomListView upperMessageList;
    public AbstractItemAdapter upperMessageAdapter;

    public StationTableEntryGroupedView(Context context) {
        super(context);
        init();
    }

    public StationTableEntryGroupedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StationTableEntryGroupedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from init inside the constructor, before child views are found, so an override cannot
     * rely on subclass fields being set.
     */
    public StationBoardViewModel createViewModel() {
        return new StationBoardViewModel(getContext());
    }

    /**
     * Messages come from the StationBoardJourney container of the mapping, for the entry's stop.
     */
    public LocationListAdapter createMessageAdapter(StopEntry entry) {
        MessageMapping mapping = MessageMapping.getInstance(getContext());
        return new LocationListAdapter<>(getContext(),
                mapping.getContainer("StationBoardJourney"), entry.getStop(), false);
    }

    /**
     * The view model is created first; views are looked up only after the layout is inflated into
     * this view.
     */
    public final void init() {
        viewModel = createViewModel();
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_stationtable_entry_grouped, this, true);
        findViews();
    }

    public final void findViews() {
        lineSignet = findViewById(R.id.text_line_name);

        arrowView = findViewById(R.id.text_arrow);
        directionView = findViewById(R.id.text_direction);
        anabstationView = findViewById(R.id.text_anabstation);

        platformView = findViewById(R.id.text_platform);

        productIconView = findViewById(R.id.image_product_icon);

        timeView = findViewById(R.id.text_time);

        upperMessageList = findViewById(R.id.rt_connection_upper_message_list);
    }

    /**
     * Updates the views from the current view model, see {@link #setViewModel} and {@link #setEntries}.
     */
    @SuppressLint("RtlHardcoded")
    public final void updateViews() {
        // A local copy, so the null check and all later reads use the same model.
        StationBoardViewModel model = viewModel;
        if (model == null) {
            return;
        }
        if (platformView != null) {
            ViewUtils.setTextAndVisible(platformView, model.getPlatformText(), model.hasPlatform());
            platformView.setTextColor(model.getPlatformColor());
        }
        if (directionView != null) {
            directionView.setMaxLines(model.getMaxLines());
            directionView.setEllipsize(model.getEllipsize());
            directionView.setText(model.getDirectionText());

            // Gravity is set to right only in right-to-left layouts and is not reset otherwise.
            if (AppUtils.isRtl(getContext()))
                directionView.setGravity(Gravity.RIGHT);
        }
        ViewUtils.setText(arrowView, model.getArrowText());
        if (anabstationView != null) {
            ViewUtils.setTextAndVisible(anabstationView, model.getDepartureStationText(), model.isCancelledOnly());
        }
        if (productIconView != null) {
            productIconView.setImageBitmap(model.getProductBitmap());
        }
        ViewUtils.setVisible(productIconView, model.hasProductBitmap());
        if (lineSignet != null) {
            lineSignet.setProductAndVisibility(model.getSelectedEntry() != null ? model.getSelectedEntry().getJourney().getProduct() : null);
        }

        if (timeView != null) {
            // Setting the same layout params again requests a new layout pass before the posted
            // task reads the width.
            timeView.setLayoutParams(timeView.getLayoutParams());
            if (timeView != null) {
                // Runs after layout, so getWidth holds a real value. The width minus both
                // paddings, e.g. 200 - 8 - 8 = 184, goes to the model to fit the text. A width of
                // zero or less leaves the text unchanged. The task reads timeView and viewModel
                // when it runs, so it uses whatever model is current then.
                timeView.post(new Runnable() {
                    @Override
                    public void run() {
                        int availableWidth = timeViewOf(StationTableEntryGroupedView.this).getWidth()
                                - timeViewOf(StationTableEntryGroupedView.this).getPaddingRight()
                                - timeViewOf(StationTableEntryGroupedView.this).getPaddingLeft();
                        if (availableWidth > 0) {
                            timeViewOf(StationTableEntryGroupedView.this).setText(viewModelOf(StationTableEntryGroupedView.this)
                                    .buildText(timeViewOf(StationTableEntryGroupedView.this).getPaint(), availableWidth));
                        }
                    }
                });
            }
        }

        if (upperMessageList != null && model.getSelectedEntry() != null) {
            StopEntry entry = model.getSelectedEntry();
            // Compares by reference with the selected stop, so the adapter is rebuilt only for a
            // different stop object. A null or empty adapter hides the list and divider and clears
            // the extra text; otherwise the adapter's title becomes the model's extra text.
            if (upperMessageAdapter == null || upperMessageAdapter.getItem() != model.getSelectedEntry().getStop()) {
                upperMessageAdapter = createMessageAdapter(entry);
                if (upperMessageAdapter != null && upperMessageAdapter.getCount() > 0) {
                    upperMessageList.setAdapter(upperMessageAdapter);
                    upperMessageList.setVisibility(VISIBLE);
                    ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), true);
                    model.setExtraText(upperMessageAdapter.getTitle());
                } else {
                    upperMessageList.setVisibility(GONE);
                    ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), false);
                    model.setExtraText(null);
                }
            }
        }

        setContentDescription(model.getAccessibilityDescription());
    }

    /**
     * Sets the specified parameters on the view model and updates all views afterwards.
     */
    public final void setEntries(List<StopEntry> entries, boolean isDeparture, boolean isRealTime, int selectedEntry,
                            DateTimeValue scheduleDay, boolean cancelledOnly) {
        viewModel.setEntries(entries);
        viewModel.setDeparture(isDeparture);
        viewModel.setRealtime(isRealTime);
        viewModel.setSelectedIndex(selectedEntry);
        viewModel.setScheduleDay(scheduleDay);
        viewModel.setCancelledOnly(cancelledOnly);

        updateViews();
    }

    /**
     * A null model is accepted; updateViews then returns without changing any view.
     */
    public void setViewModel(StationBoardViewModel viewModel) {
        this.viewModel = viewModel;
        updateViews();
    }

    /**
     * Static accessors that the posted task uses to read the current fields when it runs.
     */
    public static TextView timeViewOf(StationTableEntryGroupedView self) {
        return self.timeView;
    }

    public static StationBoardViewModel viewModelOf(StationTableEntryGroupedView self) {
        return self.viewModel;
    }

}
