package de.talnolor.ui.stationtable.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel;
import de.talnolor.ui.adapter.MessageHeadAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

/**
 * Entry view for departure/arrival lists. Displays a grouped entry with product, time, direction,
 * platform and messages.
 *
 * The class uses the {@link GroupedStationTableEntryViewModel} for almost all of its logic.
 * */
public class StationTableEntryGroupedView extends LinearLayout {

    /**
     * Package visible, as is viewModel; setViewModel can replace the model, and with a null model
     * updateViews does nothing.
     */
    TextView timeView;
    GroupedStationTableEntryViewModel viewModel;

    private TextView directionView;
    private TextView arrowView;
    private ImageView productIcon;
    private ProductSignetView productSignet;
    private TextView stationNameView;
    private TextView canceledView;
    private TextView platformView;
    private TextView himView;
    private CustomListView upperMessageList;
    /**
     * Remembers the last message adapter so updateViews can tell whether the stop changed; stays
     * null whenever a factory returns null.
     */
    private MessageRepresentationAdapter messageAdapter;

    public StationTableEntryGroupedView(Context context) {
        super(context);
        initView();
    }

    public StationTableEntryGroupedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StationTableEntryGroupedView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Runs inside the constructor and before inflation, so an overriding createViewModel runs
        // before the subclass's own field initialisers.
        viewModel = createViewModel();
        LayoutInflater inflator = LayoutInflater.from(getContext());
        // Attaches the layout's views to this LinearLayout, so findViews can look them up on this
        // view directly.
        inflator.inflate(R.layout.haf_view_stationtable_entry_grouped, this, true);
        findViews();
    }

    /**
     * Any lookup returns null when the layout lacks the id; updateViews checks each view before
     * use.
     */
    private void findViews() {
        productSignet = findViewById(de.talnolor.common.R.id.text_line_name);
        arrowView = findViewById(de.talnolor.common.R.id.text_arrow);
        directionView = findViewById(de.talnolor.common.R.id.text_direction);
        stationNameView = findViewById(de.talnolor.common.R.id.text_anabstation);
        canceledView = findViewById(de.talnolor.common.R.id.text_canceled);
        himView = findViewById(de.talnolor.common.R.id.text_him);
        platformView = findViewById(de.talnolor.common.R.id.text_platform);
        productIcon = findViewById(de.talnolor.common.R.id.image_product_icon);
        timeView = findViewById(de.talnolor.common.R.id.text_time);
        upperMessageList = findViewById(de.talnolor.common.R.id.rt_connection_upper_message_list);
    }

    private void updateViews() {
        if (viewModel == null) {
            return;
        }

        if (platformView != null) {
            ViewUtils.setVisibility(platformView, viewModel.isPlatformVisible());
            platformView.setText(viewModel.getPlatformText());
            platformView.setTextColor(viewModel.getPlatformTextColor());
        }

        if (directionView != null) {
            directionView.setMaxLines(viewModel.getDirectionMaxLines());
            directionView.setEllipsize(viewModel.getDirectionTruncation());
            directionView.setText(viewModel.getDirectionText());
            // Right gravity is only ever set, never reset, and only for right-to-left layouts.
            if (AppUtils.isRtl(getContext())) {
                directionView.setGravity(Gravity.RIGHT);
            }
        }

        if (arrowView != null) {
            arrowView.setText(viewModel.getArrowText());
        }

        if (stationNameView != null) {
            ViewUtils.setVisibility(stationNameView, viewModel.isShowStationName());
            stationNameView.setText(viewModel.getStopName());
        }

        if (productIcon != null) {
            productIcon.setImageBitmap(viewModel.getProductBitmap());
        }
        ViewUtils.setVisibility(productIcon, viewModel.isProductIconVisible());

        if (productSignet != null) {
            productSignet.setProduct(viewModel.getRelevantEntry());
        }

        if (timeView != null) {
            // Setting the same layout params again requests a new layout, and the updater is
            // posted so it runs later from the UI thread's queue rather than inside this call.
            timeView.setLayoutParams(timeView.getLayoutParams());
            if (timeView != null) {
                timeView.post(new TimeViewUpdater(this));
            }
        }

        if (upperMessageList != null && viewModel.getRelevantEntry() != null) {
            StationTableEntry departure = viewModel.getRelevantEntry();

            // update messages, but only if the associated stop has changed
                if (messageAdapter == null || messageAdapter.getMessages() != viewModel.getRelevantEntry().getStop()) {
                    if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
                        this.messageAdapter = createMessageListRepresentationAdapter(departure);
                    } else {
                        this.messageAdapter = createMessageListAdapter(departure);
                    }
                    // An empty or missing adapter hides the list and its divider and clears the
                    // messages content description held by the model.
                    if (messageAdapter != null && messageAdapter.getCount() > 0) {
                        upperMessageList.setAdapter(messageAdapter);
                        upperMessageList.setVisibility(VISIBLE);
                        ViewUtils.setVisibility(findViewById(de.talnolor.common.R.id.rt_upper_message_list_divider), true);
                        viewModel.setMessagesContentDescription(messageAdapter.getMessageContentDescription());
                    } else {
                        upperMessageList.setVisibility(GONE);
                        ViewUtils.setVisibility(findViewById(de.talnolor.common.R.id.rt_upper_message_list_divider), false);
                        viewModel.setMessagesContentDescription(null);
                    }
                }
        }

        // Set last, after the messages content description has been passed to the model.
        setContentDescription(viewModel.createContentDescription());
    }

    @Nullable
    protected TagAwareMessageRepresentationAdapter createMessageListRepresentationAdapter(StationTableEntry departure) {
        // Uses the StationBoardJourney message configuration for the entry's stop.
        MessageConfiguration messageConf = MessageConfiguration.getInstance(getContext());
        return new TagAwareMessageRepresentationAdapter<>(getContext(),
                messageConf.getConfiguration("StationBoardJourney"),
                departure.getStop(),
                false);
    }

    /**
     * Create an adapter for the messages of the stop associated with this stationtable entry. Return
     * {@code null} if no message-icons should be displayed.
     *
     * @param departure the entry that should show message icons
     */
    @Nullable
    protected MessageHeadAdapter<Stop> createMessageListAdapter(StationTableEntry departure) {
        return new MessageHeadAdapter<>(getContext(), departure.getStop());
    }

    /**
     * Passes the entries and display settings to the view model and updates the views.
     *
     * @param entries the entries of this group
     * @param showArrival passed to the view model as departure flag
     * @param showCountdown whether a countdown is shown
     * @param maxShowdownCount index of the next best entry
     * @param requestTimeToUseAsCountdownBasis the request time
     * @param showStationname whether the station name is shown
     */
    public final void setEntries(List<StationTableEntry> entries, boolean showArrival, boolean showCountdown, int maxShowdownCount,
            MyCalendar requestTimeToUseAsCountdownBasis, boolean showStationname) {
        // Every setting reaches the model before the single updateViews call, so the views see one
        // consistent state; showArrival is passed unchanged to setDeparture.
        viewModel.setEntries(entries);
        viewModel.setDeparture(showArrival);
        viewModel.setCountDown(showCountdown);
        viewModel.setNextBestEntryIndex(maxShowdownCount);
        viewModel.setRequestTime(requestTimeToUseAsCountdownBasis);
        viewModel.setShowStationName(showStationname);
        updateViews();
    }

    /**
     * Replaces the model made at construction and refreshes the views at once.
     */
    public void setViewModel(GroupedStationTableEntryViewModel viewModel) {
        this.viewModel = viewModel;
        updateViews();
    }

    /**
     * Called from the constructor; subclasses override it to supply another model.
     */
    protected GroupedStationTableEntryViewModel createViewModel() {
        return new GroupedStationTableEntryViewModel(getContext());
    }

}
