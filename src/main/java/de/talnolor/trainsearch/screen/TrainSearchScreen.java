/*
 * Collects train-search input into a JourneyRequest and starts the search: a train name, an
 * optional stop, optional date and time, and an optional country filter. onAttach restores the
 * request from its arguments or creates defaults. onCreateView builds the view tree once and
 * reuses it. Listeners write user input into the request and call updateViews to mirror it back,
 * and onResume refreshes the views. A search runs a LocationRequestHelper on a new thread, whose
 * callback opens a results fragment or shows an error toast. onStop cancels any running search.
 */
package de.talnolor.trainsearch.screen;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.LocationRequestHelper;
import de.talnolor.data.request.RequestErrorType;
import de.talnolor.data.request.journey.JourneyRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.ui.DatePickerDialog;
import de.talnolor.ui.TimePickerDialog;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.screen.SearchScreenListener;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.TalnolorProductsUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * A screen showing the inputs for a train search.
 * It manages the stop input, as well as date and time input.
 */
public class TrainSearchScreen extends TalnolorViewFragment implements SearchScreenListener {
    /**
     * These configuration values are read once per instance, as field initializers during
     * construction.
     */
    public final String uicFilter = AppConfig.getInstance2().getStringOrDefault("TRAINSEARCH_UIC_FILTER", "");
    /**
     * This is the UIC filter only when that filter is non-empty and TRAINSEARCH_COUNTRY_VISIBLE is
     * true; otherwise it is null. A non-empty filter with the flag false still gives null. Null
     * hides the country checkbox and separator and keeps the checkbox unchecked.
     */
    public final String countryFilter = uicFilter.length() == 0 || !AppConfig.getInstance2().getBoolean("TRAINSEARCH_COUNTRY_VISIBLE", false) ? null : uicFilter;
    public final boolean stopVisible = AppConfig.getInstance2().getBoolean("TRAINSEARCH_STOP_VISIBLE", false);
    public final boolean dateVisible = AppConfig.getInstance2().getBoolean("TRAINSEARCH_DATE_VISIBLE", false);
    public final boolean timeVisible = AppConfig.getInstance2().getBoolean("TRAINSEARCH_TIME_VISIBLE", false);
    public ViewGroup rootView;

    /**
     * The one mutable search state shared by the listeners, updateViews and startSearch. It is set
     * in onAttach, before any view exists.
     */
    public JourneyRequest request;

    public TextView startInput;
    public TextView stopInput;
    public ImageButton clearStopButton;

    public CheckBox dateCheckBox;
    public DateTimeButton dateButton;

    public CheckBox timeCheckBox;
    public DateTimeButton timeButton;
    public TextView timeNowButton;

    public CheckBox countryCheckBox;

    public OnlineOfflineSearchButton searchButton;

    public TextWatcher textWatcher;
    /**
     * The running search helper, kept so a new search or onStop can cancel it.
     */
    public LocationRequestHelper requestTask = null;

    public TrainSearchScreen() {
        // The root view is built lazily in onCreateView and cached for later view creations.
        rootView = null;
    }

    public static TrainSearchScreen newInstance(JourneyRequest request) {
        TrainSearchScreen screen = new TrainSearchScreen();

        Bundle args = new Bundle();
        // The request travels as its serialized string and is parsed back in onAttach.
        args.putString("ARG_REQUEST_PARAMS", request.serialize2());
        screen.setArguments(args);

        return screen;
    }

    private void onLocationResult(String requestKey, Bundle result) {
        // A cancelled location search leaves the request unchanged. Otherwise the chosen location
        // becomes the request's start location. This handler does not call updateViews.
        if (result.getBoolean("LocationSearch.Canceled")) {
            return;
        }
        Location location = ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation");
        request.setStartLocation(location);
    }

    private void onStopClick(View v) {
        openStopSearch();
    }

    private void onClearStopClick(View v) {
        request.setStartLocation(null);
        updateViews();
    }

    private void onDateCheckClick(View v) {
        // The checkbox is inverted into the ignore flag, so checked means the date is used. The
        // same holds for the time checkbox.
        request.setIgnoreDate(!dateCheckBox.isChecked());
        updateViews();
    }

    private void onTimeCheckClick(View v) {
        request.setIgnoreTime(!timeCheckBox.isChecked());
        updateViews();
    }

    private void onTimeNowClick(View v) {
        // Puts a fresh DateTimeValue into the request. Only the visible date and time parts are
        // switched back on; a hidden part keeps its current ignore flag.
        request.setDate(new DateTimeValue());
        if (timeVisible) {
            request.setIgnoreTime(false);
        }
        if (dateVisible) {
            request.setIgnoreDate(false);
        }
        updateViews();
    }

    private void onCountryCheckClick(View v) {
        // Checking applies countryFilter and unchecking clears the filter. No view refresh is
        // needed because the checkbox already shows its state.
        request.setUicFilter(countryCheckBox.isChecked() ? countryFilter : null);
    }

    private void onSearchClick(View v, boolean searchOnline) {
        startSearch(searchOnline);
    }

    public static JourneyRequest getRequest(TrainSearchScreen screenUI) {
        // Reads the field at call time, so the inner listeners always see the request that is
        // current when they fire.
        return screenUI.request;
    }

    public final void cancelRequest() {
        if (requestTask != null) requestTask.cancel();
    }

    public final void createRequest() {
        // Defaults are a fresh date/time, date used, time ignored, and products from a resource
        // bit mask turned into the request's string form. requireContext means this must run while
        // the fragment is attached.
        request = new JourneyRequest();
        request.setDate(new DateTimeValue());
        request.setIgnoreDate(false);
        request.setIgnoreTime(true);
        final int productBits = requireContext().getResources().getInteger(R.integer.haf_default_trainsearch_request_product_bits);
        final String defaultProducts = TalnolorProductsUtils.getProductSetAsString(productBits);
        request.setProducts(defaultProducts);
    }

    public void onDateTimeSelected(DateTimeValue date) {
        request.setDate(date);
        updateViews();
    }

    public class DateClickListener implements View.OnClickListener {
        private void onDatePicked(DateTimeValue dateTime, boolean isValid) {
            onDateTimeSelected(dateTime);
        }

        @Override
        public void onClick(View v) {
            // The picker opens on the request's current date. The picked value replaces the whole
            // request date through onDateTimeSelected. The time picker below works the same way.
            DatePickerDialog dpd = new DatePickerDialog(v.getContext(), this::onDatePicked, getRequest(TrainSearchScreen.this).getDate(), true);
            dpd.show();
        }
    }

    public class TimeClickListener implements View.OnClickListener {
        private void onTimePicked(DateTimeValue dateTime, boolean isValid) {
            onDateTimeSelected(dateTime);
        }

        @Override
        public void onClick(View v) {
            TimePickerDialog tpd = new TimePickerDialog(v.getContext(), this::onTimePicked, getRequest(TrainSearchScreen.this).getDate(), true);
            tpd.show();
        }
    }

    public final void setupListeners() {
        // The watcher is created once and reused across view creations. It copies every text
        // change into the request's train name.
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // no implementation
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    getRequest(TrainSearchScreen.this).setTrainName(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // no implementation
                }
            };
        }
        startInput.addTextChangedListener(textWatcher);

        // These views may be absent from the layout, so each is null-checked. startInput is
        // dereferenced directly and so is required.
        if (stopInput != null) {
            stopInput.setOnClickListener(this::onStopClick);
        }

        if (clearStopButton != null) {
            clearStopButton.setOnClickListener(this::onClearStopClick);
        }

        if (dateCheckBox != null) {
            dateCheckBox.setOnClickListener(this::onDateCheckClick);
        }

        if (timeCheckBox != null) {
            timeCheckBox.setOnClickListener(this::onTimeCheckClick);
        }

        if (timeNowButton != null) {
            timeNowButton.setOnClickListener(this::onTimeNowClick);
        }
        if (countryCheckBox != null) {
            countryCheckBox.setOnClickListener(this::onCountryCheckClick);
        }
        if (searchButton != null) {
            searchButton.setOnSearchListener(this::onSearchClick);
        }
    }

    public final void openStopSearch() {
        LocationSearchConfiguration configuration = new LocationSearchConfiguration();
        // Default sources are disabled, and the title shows the current stop name if there is one.
        // The result returns under "trainsearchRequest", the key registered in onAttach, and is
        // handled by onLocationResult.
        configuration.disableDefaultSources(true);
        Location currentStop = request.getStartLocation();
        configuration.setTitle(currentStop != null ? currentStop.getName() : null);
        LocationSearchScreen stopSearch = new LocationSearchScreen();
        LocationSearchArguments.attachLocationSearch(stopSearch, configuration, "trainsearchRequest");
        stopSearch.setTitle(getString(R.string.haf_trainsearch_hint_stop_short));
        getViewModelScope().navigateForResult(stopSearch, 7);
    }

    public final void startSearch(boolean keepOpen) {
        // An empty train name stops here with a toast, before any running search is cancelled.
        if (TextUtils.isEmpty(request.getJourneyName())) {
            UiUtils.showToast(requireContext(), getString(R.string.haf_incomplete_input), Toast.LENGTH_LONG);
            return;
        }

        // cancel previous search request
        cancelRequest();
        // start new request
        requestTask = new LocationRequestHelper(requireActivity(), this, getViewModelScope(), getPermissionsRequest(),
                request, new SearchResultCallback(requireContext(), getViewModelScope(), keepOpen));
        // The helper runs as a Runnable on a new plain thread. Its callback receives the outcome.
        new Thread(requestTask).start();
    }

    public final void updateViews() {
        // startInput, dateCheckBox and timeCheckBox are dereferenced without checks, so this needs
        // onCreateView to have run.
        startInput.setText(request.getJourneyName());
        dateCheckBox.setChecked(!request.isIgnoreDate());
        timeCheckBox.setChecked(!request.isIgnoreTime());
        // A missing request date is displayed as a fresh DateTimeValue, but it is not written back
        // to the request.
        DateTimeValue dateTime = (request.getDate() != null) ? request.getDate() : new DateTimeValue();
        if (dateButton != null) {
            // Each picker button is enabled only while its checkbox is checked. The content
            // description uses a longer date format than the visible text.
            dateButton.setEnabled(dateCheckBox.isChecked());
            dateButton.setText(StringUtils.getNiceDate(requireContext(), dateTime, true, DateFormatType.SHORT));
            dateButton.setContentDescription(
                    getString(R.string.haf_descr_date_prefix) + " " + StringUtils.getNiceDate(requireContext(), dateTime, false, DateFormatType.DESCRIPTION));
        }
        if (timeButton != null) {
            timeButton.setEnabled(timeCheckBox.isChecked());
            String timeText = StringUtils.getNiceTime(requireContext(), dateTime);
            timeButton.setText(timeText);
            timeButton.setContentDescription(getString(R.string.haf_descr_time_prefix) + " " + timeText);
        }

        ViewUtils.setText(stopInput,
                request.getStartLocation() != null ? request.getStartLocation().getName() : "");

        if (countryCheckBox != null)
            countryCheckBox.setChecked(countryFilter != null && request.getUicFilter() != null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            // Arguments take precedence. When there are no arguments or parsing yields null,
            // createRequest supplies the defaults.
            request = BaseRequest.parseTyped(JourneyRequest.class, args.getString("ARG_REQUEST_PARAMS", null));
        }

        if (request == null) createRequest();

        setTitle(R.string.haf_nav_title_trainsearch);

        enableDefaultMenuActions();

        // Listens for location-search results under the same key that openStopSearch attaches.
        FragmentResultManager.INSTANCE.registerListener(
                "trainsearchRequest", this, this::onLocationResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is inflated only on the first call. Later calls detach the cached root from its
        // old parent before it is returned again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_trainsearch_request, container, false);

            startInput = rootView.findViewById(R.id.trainsearch_input_start);

            stopInput = rootView.findViewById(R.id.trainsearch_input_stop);
            clearStopButton = rootView.findViewById(R.id.trainsearch_button_clear_stop);
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_layout_stop), stopVisible);

            dateCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_date);
            dateButton = rootView.findViewById(R.id.button_date);
            dateButton.setOnClickListener(new DateClickListener());
            ViewUtils.setVisible(dateCheckBox, dateVisible);
            ViewUtils.setVisible(dateButton, dateVisible);

            timeCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_time);
            timeButton = rootView.findViewById(R.id.button_time);
            timeButton.setOnClickListener(new TimeClickListener());
            ViewUtils.setVisible(timeCheckBox, timeVisible);
            ViewUtils.setVisible(timeButton, timeVisible);

            timeNowButton = rootView.findViewById(R.id.trainsearch_button_time_now);

            // The now button shows only when both date and time are visible. The separator shows
            // only when a date or time row is visible and the country filter exists.
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_button_time_now), dateVisible && timeVisible);
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_separator_date_time), (dateVisible || timeVisible) && countryFilter != null);
            countryCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_country);
            ViewUtils.setVisible(countryCheckBox, countryFilter != null);

            searchButton = rootView.findViewById(R.id.trainsearch_button_search);
        } else {
            ViewUtils.stripFromParent(rootView);
        }
        // Runs on every view creation, including reuse of the cached root.
        setupListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any running search is cancelled when the screen stops.
        cancelRequest();
    }

    /**
     * Receives the search outcome. It holds only a context and a navigator, not the fragment.
     */
    public static class SearchResultCallback implements LocationRequestHelper.LocationRequestListener {
        public final ViewNavigation navigator;
        public final Context context;
        public final boolean keepOpen;

        public SearchResultCallback(Context context, ViewNavigation navigator, boolean keepOpen) {
            this.keepOpen = keepOpen;
            this.context = context;
            this.navigator = navigator;
        }

        @Override
        public void onFinished(BaseRequest request) {
            // The finished request is cast to JourneyRequest and opened in a results fragment with
            // keepOpen. It uses request code 7, as the stop search does.
            TrainSearchFragment trainSearchFragment = TrainSearchFragment.createFragment(
                    (JourneyRequest) request, keepOpen);
            navigator.navigateForResult(trainSearchFragment, 7);
        }

        @Override
        public void onFailed(BaseRequest minimalRequest, RequestErrorType error, Location invalid) {
            String errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, error, invalid);
            // A toast appears only when the formatter returns a non-empty message.
            if (!TextUtils.isEmpty(errorMessage)) {
                UiUtils.showToast(context, errorMessage, Toast.LENGTH_LONG);
            }
        }
    }

}
