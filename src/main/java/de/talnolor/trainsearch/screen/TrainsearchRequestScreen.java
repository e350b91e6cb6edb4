/*
 * Collects train search input and passes it to validation before any search runs. The constructor
 * reads TalnolorConfig flags that decide which optional rows appear (stop, date, time, country)
 * and creates default request params. onCreateView inflates the layout once and reuses it
 * afterwards, reattaching listeners each time. setupToolbar copies the params into the widgets and
 * runs from onShow and setRequestParams. startSearch runs a RequestValidator on a new thread,
 * whose ValidationCallback reports failures in a toast, while StationCallback stores a chosen
 * location as the request start.
 */
package de.talnolor.trainsearch.screen;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.RequestValidator;
import de.talnolor.data.request.ValidatorCode;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.framework.TalnolorView;
import de.talnolor.proxy.datetime.AbstractDateTimeProxy;
import de.talnolor.proxy.datetime.SimpleDateTimeProxy;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.ui.screen.MyTrainDescendent;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;

/**
 * Input form for a train search. It fills TalnolorJourneyRequestParams and opens the overview screen
 * once validation succeeds.
 */
public class TrainsearchRequestScreen extends TalnolorView implements MyTrainDescendent {

    /*
     * Gui Elements
     */
    private ViewGroup rootView = null;
    private TextView startInput;
    /**
     * Shows the name of the request's start location, not the train name.
     */
    private TextView stopInput;
    private ImageButton clearStopButton;
    CheckBox dateCheckBox;
    private TextView dateButton;
    CheckBox timeCheckBox;
    private TextView timeButton;
    private TextView timeNowButton;
    CheckBox countryCheckBox;
    private OnlineOfflineSearchButton searchButton;
    /*
     * Internal Data
     */
    TalnolorJourneyRequestParams requestParams;
    /**
     * Bound to one params object, so it is rebuilt whenever setRequestParams replaces them.
     */
    AbstractDateTimeProxy dateTimeProxy;
    /*
     * Configuration
     */
    private boolean stopVisible;
    boolean dateVisible;
    boolean timeVisible;
    /**
     * Null unless the config gives a non-empty filter and enables the country row; null hides the
     * country checkbox and the date/time separator.
     */
    String uicFilter;
    private boolean acceptOnlyNumbers;
    /**
     * Created once and reused so addDefaultActions can remove it before re-adding, leaving at most
     * one copy on startInput.
     */
    private TextWatcher startTextWatcher;


    public TrainsearchRequestScreen(TalnolorContext hc, TalnolorView parent) {
        super(hc);
        setTitle(hc.getContext().getResources().getString(R.string.haf_nav_title_trainsearch));

        stopVisible = TalnolorConfig.getInstance().getBool("TRAINSEARCH_STOP_VISIBLE", false);
        dateVisible = TalnolorConfig.getInstance().getBool("TRAINSEARCH_DATE_VISIBLE", false);
        timeVisible = TalnolorConfig.getInstance().getBool("TRAINSEARCH_TIME_VISIBLE", false);
        uicFilter = TalnolorConfig.getInstance().getString("TRAINSEARCH_UIC_FILTER", "");
        // Example: an empty TRAINSEARCH_UIC_FILTER, or one that is set while
        // TRAINSEARCH_COUNTRY_VISIBLE is false, leaves uicFilter null.
        if (uicFilter.length() == 0 || !TalnolorConfig.getInstance().getBool("TRAINSEARCH_COUNTRY_VISIBLE", false)) {
            uicFilter = null;
        }
        acceptOnlyNumbers = TalnolorConfig.getInstance().getBool("TRAINSEARCH_NAME_ACCEPT_ONLY_NUMBERS", false);

        // Runs before any view exists so requestParams is ready when onCreateView builds the
        // date/time proxy from it.
        layoutTabletContent();

        addDefaultMenuActions();

        setBackScreen(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls return the same tree after
        // detaching it from its old parent, since Android refuses to add a view that already has
        // one.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_trainsearch_request, container, false);

            startInput = rootView.findViewById(R.id.trainsearch_input_start);
            if (acceptOnlyNumbers && startInput != null) {
                // Limits the train name to a numeric keyboard that also allows sign and decimal
                // characters.
                startInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            stopInput = rootView.findViewById(R.id.trainsearch_input_stop);
            clearStopButton = rootView.findViewById(R.id.trainsearch_button_clear_stop);

            // optional views
            ViewUtils.setVisibility(rootView.findViewById(R.id.trainsearch_layout_stop), stopVisible);

            dateCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_date);
            dateButton = rootView.findViewById(R.id.button_date);
            ViewUtils.setVisibility(rootView.findViewById(R.id.trainsearch_layout_date), dateVisible);

            timeCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_time);
            timeButton = rootView.findViewById(R.id.button_time);
            ViewUtils.setVisibility(rootView.findViewById(R.id.trainsearch_layout_time), timeVisible);

            timeNowButton = rootView.findViewById(R.id.trainsearch_button_time_now);
            // The now button appears only when both the date and time rows are shown.
            ViewUtils.setVisibility(rootView.findViewById(R.id.trainsearch_button_time_now), dateVisible && timeVisible);

            // The separator shows only when a date or time row and the country row are both
            // visible.
            ViewUtils.setVisibility(rootView.findViewById(R.id.trainsearch_separator_date_time), (dateVisible || timeVisible) && uicFilter != null);

            countryCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_country);
            ViewUtils.setVisibility(countryCheckBox, uicFilter != null);

            searchButton = rootView.findViewById(R.id.trainsearch_button_search);

            // Created only with the first layout; setRequestParams replaces it when params change
            // later.
            dateTimeProxy = new SimpleDateTimeProxy(talnolorContext, this, requestParams);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Runs on every call, so listeners reach the widgets whether or not the layout was reused.
        addDefaultActions();

        return rootView;
    }

    /**
     * Fresh default params: a new MyCalendar as the date, the date honoured, the time ignored, and
     * a product set built from the bit mask in an integer resource.
     */
    private void layoutTabletContent() {
        requestParams = new TalnolorJourneyRequestParams();
        requestParams.setDate(new MyCalendar());
        requestParams.setIgnoreDate(false);
        requestParams.setIgnoreTime(true);
        int bits = getContext().getResources().getInteger(de.talnolor.android.R.integer.haf_default_trainsearch_request_product_bits);
        requestParams.setProducts(ByteArrayTools.getProductSetAsString(bits));
    }


    /**
     * Dereferences startInput and both checkboxes without checks, so it needs onCreateView to have
     * run. With default params the date box ends up checked and the time box unchecked.
     */
    final void setupToolbar() {
        startInput.setText(requestParams.getTrainName());

        dateCheckBox.setChecked(!requestParams.isDateIgnore());
        timeCheckBox.setChecked(!requestParams.isTimeIgnored());

        if (dateButton != null) {
            dateButton.setEnabled(dateCheckBox.isChecked());
        }
        if (timeButton != null) {
            timeButton.setEnabled(timeCheckBox.isChecked());
        }
        // The proxy is refreshed only when it exists and the params carry a date.
        if (dateTimeProxy != null && requestParams.getDate() != null) {
            dateTimeProxy.updateViews();
        }

        if (stopInput != null) {
            stopInput.setText(requestParams.getStart() != null ? requestParams.getStart().getName() : "");
        }

        if (countryCheckBox != null) {
            // Checked only when a filter is configured and the params already carry a UIC filter.
            countryCheckBox.setChecked(uicFilter != null && requestParams.getUICFilter() != null);
        }
    }

    @Override
    public View getMyView() {
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        setupToolbar();
    }

    /**
     * Triggers a trainsearch. The user will only be navigated to the overview-screen in case the request is
     * successfully validated!
     *
     * @param offlineMode search in offline db
     */
    public void startSearch(boolean offlineMode) {
        // An empty train name shows a toast and starts nothing; otherwise validation runs off the
        // UI thread and reports through ValidationCallback.
        if (getRequestParams().getTrainName().length() > 0) {
            RequestValidator validator = new RequestValidator(getActivity(), talnolorContext.getTalnolorViewNavigation(),
                    talnolorContext.getPermissionCheckObservable(), getRequestParams(),
                    new ValidationCallback(offlineMode), this,
                    talnolorContext.getTalnolorViewNavigation().getCurrentStack());
            new Thread(validator).start();
        } else {
            UiUtils.showToast(talnolorContext.getContext(), getContext().getString(R.string.haf_incomplete_input), Toast.LENGTH_LONG);
        }
    }

    public TalnolorJourneyRequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(@NonNull TalnolorJourneyRequestParams requestParams) {
        // Before the layout exists only the field changes; onCreateView later builds the proxy
        // from these params.
        this.requestParams = requestParams;

        // reinitialize date/time proxy
        if (rootView != null) {
            dateTimeProxy = new SimpleDateTimeProxy(talnolorContext, this, this.requestParams);
            setupToolbar();
        }
    }

    private void addDefaultActions() {
        if (startTextWatcher == null) {
            startTextWatcher = new TrainNameTextWatcher(this);
        }
        // Removing first keeps a single watcher when onCreateView runs again on the reused layout.
        startInput.removeTextChangedListener(startTextWatcher);
        startInput.addTextChangedListener(startTextWatcher);

        if (stopInput != null) {
            stopInput.setOnClickListener(new StopInputClickListener(this));
        }

        if (clearStopButton != null) {
            clearStopButton.setOnClickListener(new ClearStopClickListener(this));
        }

        if (dateCheckBox != null) {
            dateCheckBox.setOnClickListener(new DateCheckBoxClickListener(this));
        }

        if (timeCheckBox != null) {
            timeCheckBox.setOnClickListener(new TimeCheckBoxClickListener(this));
        }

        if (timeNowButton != null) {
            timeNowButton.setOnClickListener(new TimeNowClickListener(this));
        }

        if (countryCheckBox != null) {
            countryCheckBox.setOnClickListener(new CountryCheckBoxClickListener(this));
        }

        if (searchButton != null) {
            searchButton.setOnSearchListener(new SearchButtonListener(this));
        }
    }

    /**
     * Stores a picked location as the request start, returns to this screen with request code 9
     * and refreshes the widgets.
     */
    class StationCallback implements INeedStation {
        @Override
        public void setStation(Location location, int reqenstCode) {
            requestParams.setStart(location);
            talnolorContext.getTalnolorViewNavigation().showView(TrainsearchRequestScreen.this, null, 9);
            setupToolbar();
        }
    }

    /**
     * Carries the offline choice from startSearch through validation to the overview search.
     */
    class ValidationCallback implements RequestValidator.Callback {

        private final boolean searchOffline;

        private ValidationCallback(boolean searchOffline) {
            this.searchOffline = searchOffline;
        }

        @Override
        public void onValidationInterrupted(TalnolorRequestParams hrp, ValidatorCode validatorCode, Location location) {
            UiUtils.showToast(talnolorContext.getContext(),
                    ErrorMessageFormatter.formatErrorForOutput(getContext(), validatorCode, location), Toast.LENGTH_LONG);
        }

        @Override
        public void onValidationComplete(@NonNull TalnolorRequestParams hrp) {
            // The overview is shown before its search starts; the cast relies on the validator
            // handing back the journey params it was given.
            TrainsearchOverviewScreen vView = new TrainsearchOverviewScreen(talnolorContext, TrainsearchRequestScreen.this);
            talnolorContext.getTalnolorViewNavigation().showView(vView, TrainsearchRequestScreen.this, 7);
            vView.startSearch((TalnolorJourneyRequestParams) hrp, searchOffline);
        }

    }

}
