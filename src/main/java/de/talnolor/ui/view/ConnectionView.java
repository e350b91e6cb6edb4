/*
 * Renders one transit connection as a list row and keeps a spoken summary of it as the row's
 * content description. Construction inflates the layout, binds the child views and reads the XML
 * flags. setConnection stores the request and connection, works out the tariff link, builds an
 * ExtendedConnectionView controller and any message adapters, then calls updateViews to fill and
 * show or hide each child. getContentDescriptionText and appendConnectionDescription rebuild the
 * spoken text from the same state. That text is refreshed at the end of updateViews and whenever
 * the date visibility changes.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.SotState;
import de.talnolor.data.Stop2;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.proxy.connectionview.BaseConnectionView;
import de.talnolor.proxy.connectionview.ExtendedConnectionView;
import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.ExternalLinkCallback;
import de.talnolor.tariff.TariffConverter;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.adapter.MessageListAdapter;
import de.talnolor.ui.viewmodel.ConnectionDescription;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * Compound row view whose public fields are shared with the controller it creates. Any child view
 * may be null when the inflated layout lacks it, so most steps check before use.
 */
public class ConnectionView extends RelativeLayout {


    /**
     * The ConnectionRequest this view is applied to. Can be null.
     */
    public ConnectionRequest request;

    /**
     * Null until setConnection runs; updateViews and getContentDescriptionText do nothing or
     * return empty text while it is null.
     */
    public Connection connection = null;
    /**
     * Replaced with a fresh ExtendedConnectionView on every setConnection call; it stays null
     * before the first call.
     */
    public BaseConnectionView connectionViewController;

    public ProductsView productsView;
    public TextView firstStopView;
    public TextView lastStopView;
    public TextView dateView;
    public TextView idTypeView;
    public TextView productsTextView;
    public TextView daychangeView;
    public TextView walkInfosStartView;
    public TextView walkInfosEndView;
    public TextView ecoRatingView;
    public CustomListView upperMessageList;
    public CustomListView pushMessageList;
    public ImageView sotIconView;
    /**
     * Set by setConnection; updateViews only shows the change rating icon when this is true and
     * never hides it again.
     */
    public boolean showSotIcon;
    public TextView sotInstructionView;

    /**
     * View containing the travel infos of the connection.
     */
    public ConnectionTravelInfoView travelInfoView;

    public View tariffDivider;
    public Button tariffButton;

    /**
     * If set to, <code>false</code> no walk info views will be shown.
     */
    public boolean walkInfoVisible = true;

    /**
     * Passed to the connection view controller; whether the departure is added to the line walk infos.
     */
    public boolean addDepartureToLineWalkInfos;

    /**
     * Read from the showEco attribute, default true; shouldShowEmissions requires it.
     */
    public boolean showEco;
    /**
     * Read from the showTariffButtonIfAvailable attribute, default false; the button and its text
     * in the content description also need a non-null tariffLink.
     */
    public boolean showTariffButton;
    /**
     * Recomputed by setConnection from the connection and request; it may be null, in which case
     * the tariff button is hidden.
     */
    public ExternalLink tariffLink;

    /**
     * Created only when setConnection gets a non-null container name for that list; otherwise the
     * field keeps whatever an earlier call left in it. A non-null adapter adds its title to the
     * content description.
     */
    public AbstractItemAdapter<Connection> upperMessageAdapter;
    public AbstractItemAdapter<Connection> pushMessageAdapter;
    public AbstractItemAdapter<Connection> messageIconAdapter;

    /**
     * Each constructor calls init, so child views are bound and attributes are read in all three
     * cases.
     */
    public ConnectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ConnectionView(Context context) {
        super(context);
        // No attribute set is passed, so readAttributes returns at once and every flag keeps its
        // field default.
        init(null);
    }

    /**
     * Maps a change rating to its icon resource. Null and any value not listed below fall back to
     * the no-info icon; for example, REACHABLE gives haf_sot_change_reachable.
     */
    public static int getChangeRatingIcon(TalnolorDataTypes.ChangeRating changeRating) {
        if (changeRating == null) {
            return R.drawable.haf_sot_change_noinfo;
        }

        switch (changeRating) {
        case GUARANTEED:
            return R.drawable.haf_sot_change_guaranteed;
        case REACHABLE:
            return R.drawable.haf_sot_change_reachable;
        case UNLIKELY:
            return R.drawable.haf_sot_change_unlikely;
        case IMPOSSIBLE:
            return R.drawable.haf_sot_change_impossible;
        default:
            return R.drawable.haf_sot_change_noinfo;
        }
    }

    /**
     * Forwards the current tariffLink to the callback only when both are non-null. The link is
     * read at click time, so a later setConnection changes the link that gets sent.
     */
    private void onTariffClick(ExternalLinkCallback callback, View view) {
        if (callback == null) {
            return;
        }
        if (tariffLink != null) {
            callback.onLinkSelected(tariffLink);
        }
    }

    /**
     * Called at the end of init, after the child views are bound, because setDateVisible and
     * setTextWalkInfosSingleLine act on those views. Missing attributes take the defaults shown
     * here. The typed array is recycled in finally so it is released even if a read throws.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ConnectionView, 0, 0);
        try {
            // Within init this also sets the content description, which is empty at this point
            // because no connection is set yet.
            setDateVisible(a.getBoolean(R.styleable.ConnectionView_showDate, false));
            setTextWalkInfosSingleLine(a.getBoolean(R.styleable.ConnectionView_singleLineWalkInfos, false));
            showEco = a.getBoolean(R.styleable.ConnectionView_showEco, true);
            showTariffButton = a.getBoolean(R.styleable.ConnectionView_showTariffButtonIfAvailable, false);
            addDepartureToLineWalkInfos = a.getBoolean(R.styleable.ConnectionView_addDepartureToLineWalkInfos, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * Builds the accessibility text in a fixed order: date (only when the date view is visible),
     * the connection summary, then push and upper message titles, then the tariff link text. The
     * last three appear only when their adapter or link exists.
     */
    public final CharSequence getContentDescriptionText() {
        if (connection == null) {
            return "";
        }

        // A SpannableStringBuilder keeps any spans that the appended CharSequences carry.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (dateView.getVisibility() == VISIBLE) {
            builder.append(StringUtils.getNiceDate(
                    getContext(),
                    connection.getDepartureDate(),
                    false,
                    DateFormatType.DESCRIPTION
            )).append(" ");
        }

        appendConnectionDescription(builder);

        builder.append("\n");

        // The message titles each end with a newline, so every list is read as its own line.
        if (pushMessageAdapter != null) {
            builder.append(pushMessageAdapter.getTitle()).append("\n");
        }

        if (upperMessageAdapter != null) {
            builder.append(upperMessageAdapter.getTitle()).append("\n");
        }

        if (showTariffButton && tariffLink != null) {
            builder.append(tariffLink.getText());
        }

        return builder;
    }

    /**
     * Expects a non-null connection and travelInfoView.
     */
    public final void appendConnectionDescription(SpannableStringBuilder builder) {
        Stop2 first = connection.getOrigin();
        Stop2 last = connection.getDestination();
        RealtimeFormatter formatter = new RealtimeFormatter(getContext());

        // A canceled arrival or departure at the origin adds the canceled phrase after the start
        // time.
        String startTime = formatter.getTimeDescription(first.getDepartureTime(), first.getRtDepartureTime());
        builder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_start, startTime)).append("; ");
        if (first.isArrivalCanceled() || first.isDepartureCanceled()) {
            builder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_cancelled));
        }

        builder.append(". ");

        String arrivalTime = formatter.getTimeDescription(last.getArrivalTime(), last.getRtArrivalTime());
        builder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_arrival, arrivalTime)).append("; ");
        if (last.isArrivalCanceled() || last.isDepartureCanceled()) {
            builder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_cancelled));
        }

        builder.append(". ");

        // The view model may be null, for example before travelInfoView has a connection; both the
        // duration and the details text are then skipped.
        ConnectionDescription connectionDesc = travelInfoView.getViewModel();
        if (connectionDesc != null) {
            builder.append(connectionDesc.getDurationDescription()).append(". ");
        }

        // Produces " <products label> A, B;" from the section names with capitals split apart.
        // Sections whose name gives null or empty text are left out. With no usable names only ";"
        // is appended.
        boolean hasProducts = false;
        for (ConSection section : connection.getSections()) {
            String productString = AccessibilityText.separateCapitals(section.getName());
            if (productString == null || "".equals(productString)) {
                continue;
            }
            if (!hasProducts) {
                builder.append(" ").append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_products));
                hasProducts = true;
            } else {
                builder.append(",");
            }
            builder.append(" ").append(productString);
        }
        builder.append(";");

        // Appended only when the connection cannot be ridden.
        if (!connection.isRideable()) {
            builder.append(" ").append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_not_rideable));
        }

        // A positive index means the description also names the section at that index and the
        // departure time at its origin.
        int firstStop = ConnectionUtils.firstStopIndex(connection);
        if (firstStop > 0) {
            Stop2 previous = connection.getSection(firstStop).getOrigin();
            String time = formatter.getTimeDescription(previous.getDepartureTime(), previous.getRtDepartureTime());
            builder.append(" ")
                    .append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_starts_with_iv,
                            previous.getLocation().getName(),
                            AccessibilityText.separateCapitals(connection.getSection(firstStop).getName()),
                            time
                    ))
                    .append("; ");
        }

        if (connectionDesc != null) {
            builder.append(connectionDesc.getDetailsText()).append(". ");
        }

        // Unlike the other parts, this title ends with a newline rather than a period.
        if (messageIconAdapter != null) {
            builder.append(messageIconAdapter.getTitle()).append("\n");
        }

        // Reuses the eco view's content description, so updateEcoRating must have run first;
        // setConnection calls it before updateViews.
        if (shouldShowEmissions() && ecoRatingView != null) {
            builder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_trip_emissions, ecoRatingView.getContentDescription())).append(". ");
        }
    }

    /**
     * Combines the connection's departure date with the departure time of getOrigin.
     */
    public final String getDateText() {
        // Needs a non-null connection. The origin's departure time is applied to the departure
        // date before formatting, so the text shows both date and time.
        return StringUtils.getNiceDate(getContext(), connection.getDepartureDate().withTime(connection.getOrigin().getDepartureTime()), false, DateFormatType.NORMAL);
    }

    /**
     * Inflates the layout into this view (attachToRoot true), so the findViewById calls below find
     * the children directly on this layout.
     */
    public void init(AttributeSet attrs) {
        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_connection, this, true);

        // products view is inflated lazily, as bar graph if configured
        ViewStub viewStub = findViewById(R.id.products);
        if (viewStub != null) {
            // With the config flag on (default true) the stub inflates the bar graph layout.
            // Otherwise it uses the layout set on the stub in XML. If there is no stub,
            // productsView stays null.
            boolean drawProducts = AppConfig.getInstance().getBoolean("OVERVIEW_SHOW_ROUTE_DIAGRAM", true);
            if (drawProducts) {
                viewStub.setLayoutResource(R.layout.haf_view_bargraph_products);
            }
            productsView = (ProductsView) viewStub.inflate();
        }

        travelInfoView = findViewById(R.id.connection_travel_infos);
        firstStopView = findViewById(R.id.text_connection_first_stop);
        lastStopView = findViewById(R.id.text_connection_last_stop);
        dateView = findViewById(R.id.text_connection_date);
        idTypeView = findViewById(R.id.text_connection_id_type);
        productsTextView = findViewById(R.id.text_connection_products);
        daychangeView = findViewById(R.id.text_connection_daychange);
        walkInfosStartView = findViewById(R.id.text_connection_walk_infos_start);
        walkInfosEndView = findViewById(R.id.text_connection_walk_infos_end);
        ecoRatingView = findViewById(R.id.eco_value_rating);
        upperMessageList = findViewById(R.id.rt_connection_upper_message_list);
        sotIconView = findViewById(R.id.icon_sot);
        sotInstructionView = findViewById(R.id.text_connection_sot_instruction);
        tariffDivider = findViewById(R.id.divider_connection_tariff);
        tariffButton = findViewById(R.id.button_connection_tariff);
        pushMessageList = findViewById(R.id.rt_connection_push_message_list);
        // Must come last: attribute handling calls into dateView and the walk info views, which
        // are bound just above.
        readAttributes(attrs);
    }

    /**
     * Determines whether the emission information (CO2 consumption, eco rating) should be displayed.
     * The emission information is only shown if the amount of consumed CO2 is not negative
     * and it has not been disabled by the configuration.
     */
    public final boolean shouldShowEmissions() {
        //noinspection ConstantConditions
        return showEco && connection != null && connection.getEcoInformation().getCO2Emission() >= 0
                && AppConfig.getInstance().getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT", true);
    }

    /**
     * Does nothing when the layout has no date view. It rebuilds the content description, because
     * the date is spoken only while the view is visible.
     */
    public final void setDateVisible(boolean show) {
        if (dateView == null) {
            return;
        }
        dateView.setVisibility(show ? VISIBLE : GONE);
        setContentDescription(getContentDescriptionText());
    }

    /**
     * Needs both the eco view and a connection; otherwise it leaves the eco view unchanged.
     */
    public final void updateEcoRating() {
        if (ecoRatingView != null && connection != null) {
            if (shouldShowEmissions()) {
                Resources res = getResources();

                // A null rating becomes -1. Any value outside 0 to 3 leaves iconId 0 and the
                // description empty, so no icon is drawn.
                double value = connection.getEcoInformation().getCO2Emission();
                int avgEcoValue = connection.getEcoInformation().getRating() != null ? connection.getEcoInformation().getRating() : -1;

                ecoRatingView.setVisibility(VISIBLE);
                // Values of at least 0.1 use the normal format string and smaller ones the
                // small-value string. For example, 0.05 picks haf_connection_eco_small.
                ecoRatingView.setText(res.getString(value >= 0.1 ? R.string.haf_connection_eco : R.string.haf_connection_eco_small, value));

                int iconId = 0;
                String iconDescription = "";
                switch (avgEcoValue) {
                case 0:
                    iconId = R.drawable.haf_attr_co2_max;
                    iconDescription = res.getString(R.string.haf_descr_conn_eco_max);
                    break;
                case 1:
                    iconId = R.drawable.haf_attr_co2_high;
                    iconDescription = res.getString(R.string.haf_descr_conn_eco_high);
                    break;
                case 2:
                    iconId = R.drawable.haf_attr_co2_medium;
                    iconDescription = res.getString(R.string.haf_descr_conn_eco_medium);
                    break;
                case 3:
                    iconId = R.drawable.haf_attr_co2_low;
                    iconDescription = res.getString(R.string.haf_descr_conn_eco_low);
                    break;
                }

                // In right-to-left layouts the icon goes on the right side; otherwise it goes on
                // the left.
                if (AppUtils.isRtl(getContext())) {
                    ecoRatingView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
                } else {
                    ecoRatingView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                }
                // Reads the formatted text back from the view, so the spoken text matches what is
                // shown.
                ecoRatingView.setContentDescription(res.getString(R.string.haf_descr_conn_eco, iconDescription, ecoRatingView.getText()));
            } else {
                // Clears the description as well as hiding the view, so getContentDescriptionText
                // never speaks a hidden rating.
                ecoRatingView.setContentDescription("");
                ecoRatingView.setVisibility(GONE);
            }
        }
    }

    /**
     * Refreshes every child from connection, request and the flags; setConnection calls it last.
     * It ends by rebuilding the content description from the updated views.
     */
    public final void updateViews() {
        if (connection == null) {
            return;
        }

        // The travel info view gets the connection again here, even though setConnection already
        // gave it.
        travelInfoView.setConnection(connection);

        // The same first-stop index the spoken text uses; -1 means not found, as the check below
        // shows.
        int stopBeforeIndex = ConnectionUtils.firstStopIndex(connection);
        int stopAfterIndex = ConnectionUtils.lastStopIndex(connection);

        if (connectionViewController != null) {
            connectionViewController.updateViews();
        }

        ViewUtils.setText(dateView, getDateText());

        // Shows the first and last stop names only when both indices exist and the row does not
        // already match the search. It hides them when the indices cover all sections and either
        // the request is null or its start and target names match the origin and destination
        // names. An index of -1 also hides them. Note that && binds tighter than ||, so request ==
        // null alone is enough for a match.
        if (stopBeforeIndex != -1 && stopAfterIndex != -1 && !(stopBeforeIndex == 0 && stopAfterIndex == connection.getSectionCount() - 1
                && (request == null
                || (request.getStartLocation() == null || request.getStartLocation().getName().equals(connection.getSection(stopBeforeIndex).getOrigin().getLocation().getName()))
                && (request.getTargetLocation() == null || request.getTargetLocation().getName().equals(connection.getSection(stopAfterIndex).getDestination().getLocation().getName()))))) {
            ViewUtils.setText(firstStopView, connection.getSection(stopBeforeIndex).getOrigin().getLocation().getName());
            ViewUtils.setText(lastStopView, connection.getSection(stopAfterIndex).getDestination().getLocation().getName());
        } else {
            if (firstStopView != null) {
                firstStopView.setVisibility(GONE);
            }
            if (lastStopView != null) {
                lastStopView.setVisibility(GONE);
            }
        }

        if (idTypeView != null) {
            // Only the connection with this exact id gets the master heading; every other id gets
            // the alternatives heading.
            if ("MASTERCON-0".equals(connection.getId())) {
                idTypeView.setText(R.string.haf_sot_master_head);
            } else {
                idTypeView.setText(R.string.haf_sot_alternatives_head);
            }

        }

        if (productsTextView != null) {
            int i = 0;
            StringBuilder productList = new StringBuilder();
            for (ConSection sec : connection.getSections()) {
                // Only JourneyConSection instances of type JOURNEY or WALK add their product short
                // text. Entries are joined with " - ", so two journeys with short texts S1 and U2
                // give "S1 - U2".
                if (sec.getType() == TalnolorDataTypes.ConSectionType.JOURNEY || sec.getType() == TalnolorDataTypes.ConSectionType.WALK) {
                    if (sec instanceof JourneyConSection) {
                        productList.append(i > 0 ? " - " : "").append(((JourneyConSection) sec).getJourney().getProduct().getIcon().getShortText());
                        i++;
                    }
                }
            }
            productsTextView.setText(productList.toString());
        }
        if (daychangeView != null) {
            // Reads arrivalTime as hours times 100 plus minutes. Minute values of 60 or more move
            // into the hours before whole days are counted as multiples of 2400. For example, 2530
            // gives 30 minutes, 0 extra hours and 1 day, shown as "+" with the plural for 1 day.
            // 2460 becomes 2460 + 100 - 60 = 2500, which is also 1 day.
            int arrivalTime = connection.getDestination().getArrivalTime();
            int minutes = arrivalTime % 100;
            int hours = minutes / 60;
            minutes = (arrivalTime + hours * 100) - (hours * 60);
            int numDays = minutes / 2400;

            if (numDays > 0) {
                String daychange = "+" + getContext().getResources().getQuantityString(R.plurals.haf_plural_days, numDays, numDays);
                daychangeView.setText(daychange);
            } else {
                daychangeView.setText("");
            }
        }

        if (sotIconView != null && showSotIcon) {
            Drawable icon = ContextCompat.getDrawable(getContext(), getChangeRatingIcon(connection.getChangeRating()));
            sotIconView.setImageDrawable(icon);
            sotIconView.setVisibility(VISIBLE);
        }

        // Needs a SOT state, a request and a journey in that request. Otherwise the instruction
        // view keeps its previous text and visibility.
        if (sotInstructionView != null && connection.getSotState() != null && request != null && request.getJourney() != null) {
            SotState sotState = connection.getSotState();

            if (sotState.getMode() == TalnolorDataTypes.SotMode.IN_TRAIN || sotState.getMode() == TalnolorDataTypes.SotMode.AT_PASSED_STOP) {
                sotInstructionView.setText(getContext().getResources().getString(R.string.haf_sot_continue_in, sotState.getTrainName()));
                sotInstructionView.setVisibility(VISIBLE);
            } else if (sotState.getMode() == TalnolorDataTypes.SotMode.AT_CHANGE_STOP) {
                // At a change stop the current station name is preferred over the next one. If
                // both are null the view is left unchanged.
                String stationName = null;
                if (sotState.getCurrentStationName() != null) {
                    stationName = sotState.getCurrentStationName();
                } else if (sotState.getNextStationName() != null) {
                    stationName = sotState.getNextStationName();
                }
                if (stationName != null) {
                    sotInstructionView.setText(getContext().getResources().getString(R.string.haf_sot_change_at, stationName));
                    sotInstructionView.setVisibility(VISIBLE);
                }
            } else {
                sotInstructionView.setVisibility(GONE);
            }
        }

        // The icon is looked up by name with the "haf_" prefix and placed at the end side of the
        // button.
        if (showTariffButton && tariffLink != null) {
            ViewUtils.setVisible(tariffDivider, true);
            ViewUtils.setVisible(tariffButton, true);
            tariffButton.setText(tariffLink.getText());
            tariffButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, GraphicUtils.getDrawableByName(getContext(), "haf_" + tariffLink.getIconName()), null);
        } else {
            ViewUtils.setVisible(tariffDivider, false);
            ViewUtils.setVisible(tariffButton, false);
        }

        setContentDescription(getContentDescriptionText());
    }

    /**
     * Defaults are no longest duration (-1), no SOT icon and no message containers, so no message
     * adapters are created.
     */
    public final void setConnection(ConnectionRequest request, Connection connection) {
        setConnection(request, connection, -1, false, true, null, null, null);
    }

    public final void setConnection(
            ConnectionRequest request, Connection connection, int maxDuration, boolean showSotIcon, boolean showSwapButtons,
            String upperMessageContainer, String messageIconContainer, String pushMessageContainer
    ) {

        // These fields are set first because updateEcoRating, the controller and updateViews all
        // read them.
        this.connection = connection;
        this.showSotIcon = showSotIcon;
        this.request = request;
        this.tariffLink = TariffConverter.createConnectionLink(getContext(), connection, request);

        travelInfoView.setConnection(connection);

        updateEcoRating();

        {
            // The controller receives the current walkInfoVisible and addDepartureToLineWalkInfos
            // values. Changing addDepartureToLineWalkInfos later only takes effect on the next
            // setConnection.
            connectionViewController = new ExtendedConnectionView(getContext(), this, connection, request, addDepartureToLineWalkInfos);
            connectionViewController.setShowTimes(walkInfoVisible);
            connectionViewController.setConnection(connection);
            if (productsView != null) {
                // maxDuration is passed through to the products view; the short overload passes
                // -1.
                productsView.setConnection(connection, maxDuration);
                findViewById(R.id.stoptime_departure).setMinimumHeight(productsView.getProductCount());
                findViewById(R.id.stoptime_arrival).setMinimumHeight(productsView.getProductCount());
            }
        }

        // The upper list needs both a container name and a list view in the layout. The container
        // is looked up by name in the shared MessageMapping.
        if (upperMessageContainer != null && upperMessageList != null) {
            MessageMapping messageMapping = MessageMapping.getInstance(getContext());
            upperMessageAdapter = new LocationListAdapter<>(
                    getContext(),
                    connection,
                    messageMapping.getContainer(upperMessageContainer),
                    connection,
                    false
            );
            upperMessageList.setAdapter(upperMessageAdapter);
        }

        // The message icon adapters go to the travel info view rather than to a list in this
        // layout, so only the container name is checked.
        if (messageIconContainer != null) {
            MessageMapping messageMapping = MessageMapping.getInstance(getContext());
            messageIconAdapter = new LocationListAdapter<>(
                    getContext(),
                    messageMapping.getContainer(messageIconContainer),
                    connection,
                    false
            );
            MessageListAdapter messageAdapter =
                    new MessageListAdapter<>(
                            getContext(),
                            messageMapping.getContainer(messageIconContainer),
                            connection
                    );
            travelInfoView.setMessageIconAdapters(messageIconAdapter, messageAdapter);
        }

        if (pushMessageContainer != null && pushMessageList != null) {
            MessageMapping messageMapping = MessageMapping.getInstance(getContext());
            pushMessageAdapter = new LocationListAdapter<>(
                    getContext(),
                    messageMapping.getContainer(pushMessageContainer),
                    connection,
                    false
            );
            pushMessageList.setAdapter(pushMessageAdapter);
        }

        // Runs last, after the tariff link, controller and adapters are ready, so the views and
        // the content description reflect all of them.
        updateViews();
    }

    public final void setSotHintVisible(boolean visible) {
        // Shows or hides only the master or alternatives heading; the text is chosen in
        // updateViews.
        ViewUtils.setVisible(idTypeView, visible);
    }

    public void setTariffButtonClickListener(ExternalLinkCallback callback) {
        // The lambda looks up tariffLink only when the button is clicked.
        ViewUtils.setOnClickListener(tariffButton, v -> onTariffClick(callback, v));
    }

    /**
     * Single-line mode limits each walk info view to one line ending in an ellipsis. Otherwise
     * Integer.MAX_VALUE lifts the line limit and null turns ellipsizing off.
     */
    public void setTextWalkInfosSingleLine(boolean singleLine) {
        if (singleLine) {
            if (walkInfosStartView != null) {
                walkInfosStartView.setMaxLines(1);
                walkInfosStartView.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (walkInfosEndView != null) {
                walkInfosEndView.setMaxLines(1);
                walkInfosEndView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            if (walkInfosStartView != null) {
                walkInfosStartView.setMaxLines(Integer.MAX_VALUE);
                walkInfosStartView.setEllipsize(null);
            }
            if (walkInfosEndView != null) {
                walkInfosEndView.setMaxLines(Integer.MAX_VALUE);
                walkInfosEndView.setEllipsize(null);
            }
        }
    }

    /**
     * Sets a fixed lines count on the internal {@link ConnectionTravelInfoView}.
     *
     * @param numLines the number of lines
     */
    public void setTravelInfosFixLinesCount(int numLines) {
        travelInfoView.setFixLinesCount(numLines);
    }

    /**
     * Enables or disables the walk info views.
     *
     * @param visible {@code true} if the walk infos should be displayed, {@code false} otherwise
     */
    public void setWalkInfoVisible(boolean visible) {
        // The flag is kept so the next setConnection passes it to the new controller. The current
        // controller, if any, is updated below.
        walkInfoVisible = visible;
        if (walkInfosStartView != null) {
            walkInfosStartView.setVisibility(visible ? VISIBLE : GONE);
        }
        if (walkInfosEndView != null) {
            walkInfosEndView.setVisibility(visible ? VISIBLE : GONE);
        }

        if (connectionViewController != null) {
            connectionViewController.setShowTimes(visible);
        }
    }
}
