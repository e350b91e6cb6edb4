/*
 * Runs the location search screen: the user types into an input field placed either in the layout
 * or in the action bar, each text change goes to a search aggregator, and its live results,
 * messages and loading state are observed into the list adapter. Picking a list entry or special
 * action either returns the location at once, routes it through a verification screen whose answer
 * comes back under an internal result key, or resolves the device position first. Results leave
 * the screen through deliverResult, which posts a bundle to the request key of the result target
 * read from the arguments. Lifecycle callbacks pair up the action bar input, periodic location
 * updates for the adapter and keyboard handling. The arguments must be read in onAttach before
 * onCreateView builds the search source from the configuration.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.notice.Notice;
import de.talnolor.app.notice.NoticeType;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.permission.LocationPermissionRationale;
import de.talnolor.app.permission.PermissionCheckResultMap;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.data.Location;
import de.talnolor.data.app.ClientInfo;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryUpdate;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.locationsearch.ContactsLocationSearch;
import de.talnolor.locationsearch.LocationResultTarget;
import de.talnolor.locationsearch.LocationSearchAdapter;
import de.talnolor.locationsearch.LocationSearchAggregator;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.locationsearch.LocationSearchItem;
import de.talnolor.locationsearch.LocationSearchSource;
import de.talnolor.locationsearch.LocationSearchAction;
import de.talnolor.locationsearch.notice.NoticeFactory;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.utils.SpeechSearchContract;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ClientInfoUtils;
import de.talnolor.utils.ContactPermissionUtils;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.PermissionSnackbarUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import java.io.Serializable;
import java.util.Map;

import kotlin.Unit;

/**
 * Screen for location / station search.
 */
public class LocationSearchScreen extends TalnolorViewFragment {
    /**
     * Filled with suggestions, error messages and notices from the search source; created once in
     * onAttach and kept, so it survives view recreation.
     */
    public LocationSearchAdapter adapter;
    /**
     * Recreated in every onCreateView; its LiveData is observed with the view lifecycle owner, so
     * observers end with the view.
     */
    public LocationSearchSource searchSource;
    /**
     * Read from the arguments in onAttach; its request key addresses every delivered result and
     * its payload is returned as the result id.
     */
    public LocationResultTarget resultCallback;
    public LocationSearchConfiguration configuration;
    public CurrentPositionResolver positionResolver;
    /**
     * Kept across view recreation; onCreateView reuses it after detaching it from its old parent.
     */
    public ViewGroup screenView;
    public ImageButton clearButton;
    public ImageButton voiceButton;
    public EditText nameInput;
    public View progressView;
    /**
     * Set only when inputInAppBar is true; holds the standalone input layout that setupActionBar
     * installs as the action bar custom view.
     */
    public ViewGroup inputContainer;
    /**
     * Latest requested progress state; the delayed updateProgressVisibility reads it, so only the
     * last value counts.
     */
    public boolean progressVisible;
    /**
     * Taken from the app configuration in onAttach; decides where the input layout is inflated and
     * whether onStart and onStop touch the action bar.
     */
    public boolean inputInAppBar;
    /**
     * Handle returned by LocationService.bind in startLocationUpdates and handed back to release
     * in stopLocationUpdates.
     */
    public int locationServiceBinding;
    /**
     * Periodic request with a 30 second interval; it is non-null after the first
     * startLocationUpdates, which is what lets stopLocationUpdates cancel it.
     */
    public PositioningRequest locationRequest;
    /**
     * Pending one-shot last-location lookup; cancelled by stopLocationUpdates and by each periodic
     * fix.
     */
    public CancelableTask lastLocationTask;

    public LocationPermissionChecker permissionChecker;
    /**
     * Registered with the speech search contract; the recognised text comes back through
     * applyPickedText.
     */
    public ActivityResultLauncher<Void> permissionLauncher;

    @Override
    public void onPermissionsResult(Map<String, Boolean> grantresult) {
        super.onPermissionsResult(grantresult);
        boolean allPermissionsGranted = true;
        for (Boolean b : grantresult.values()) {
            if (!b) {
                allPermissionsGranted = false;
                break;
            }
        }

        if (allPermissionsGranted) {
            requestCurrentLocation();

        }
        if (positionResolver != null) {
            positionResolver.onPermissionStateChange(grantresult);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens in onAttach because AndroidX requires activity-result launchers to
        // be registered before the fragment is created.
        permissionLauncher = registerForActivityResult(new SpeechSearchContract(), this::applyPickedText);
        if (getArguments() != null) {
            Serializable s = getArguments().getSerializable("LocationSearchScreen.LocationSearchConfiguration");
            if (s instanceof LocationSearchConfiguration) {
                configuration = (LocationSearchConfiguration) s;
            }
            // A missing or wrongly typed configuration falls back to defaults, but a missing
            // result target is rejected, since deliverResult needs its request key and payload.
            if (configuration == null) {
                configuration = new LocationSearchConfiguration();
            }

            s = getArguments().getSerializable("LocationSearch.LocationResult");
            if (s instanceof LocationResultTarget) {
                resultCallback = (LocationResultTarget) s;
            } else {
                throw new IllegalArgumentException("locationsearch did not receive a callback");
            }
        }
        // The adapter is built only on the first attach, so its suggestions, notices and listener
        // persist if the fragment is attached again.
        if (adapter == null) {
            adapter = new LocationSearchAdapter(context, configuration);
            adapter.setListener(new ResultListener());
        }

        // Must run before onCreateView, since inflateInputView and inflateEditTextStub branch on
        // inputInAppBar.
        readInputInAppBarSetting();
        addBackAction(this::cancelSearch);
        // result-listener for location select
        FragmentResultManager.INSTANCE.registerListener("locSearchInternal", this, this::onLocationResultReceived);
        // result-listener for camera input
        FragmentResultManager.INSTANCE.registerListener("LocationSearchScreen.locationCameraInput", this, this::onCameraInputResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The checker is rebuilt with each view; initSearchSource follows immediately and searches
        // with the current input text, which is empty until the input views exist.
        permissionChecker = new LocationPermissionChecker(requireContext());
        initSearchSource();

        // First creation inflates the layout, then the input views, and only then looks up the
        // progress view, which in app-bar mode lives inside inputContainer; a retained view must
        // be removed from its previous parent before being returned again, as a view can have only
        // one parent.
        if (screenView == null) {
            createScreenView(inflater, container);
            setupInputLayout(inflater);
            findProgressView();
        } else if (screenView.getParent() != null) {
            ((ViewGroup) screenView.getParent()).removeView(screenView);
        }

        // With a map shown, a notice about the start or target location is added, chosen by
        // isShowNearby.
        if (configuration.isShowMap()) {
            updateLocationNotice(configuration.isShowNearby());
        }

        return screenView;
    }

    public final void readInputInAppBarSetting() {
        this.inputInAppBar = AppConfig.getInstance2().isInputInActionBarEnabled();
    }

    /**
     * Called when a location was chosen on the internal location verification screen.
     */
    private void onLocationResultReceived(String requestKey, Bundle result) {
        // The verification screen returns its choice under the same key deliverResult uses; a
        // bundle without a location is ignored.
        Location l = ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation");

        if (l != null) {
            onLocationSelected(l);
        }
    }

    private void onCameraInputResult(String requestKey, Bundle result) {
        // Setting the text fires QueryTextWatcher, so the scanned text is searched right away; the
        // cursor is then placed after the last character.
        String text = result.getString("LocationCameraInputScreen.LocationResultText", "");

        nameInput.setText(text);
        nameInput.setSelection(text.length());
    }

    public final void createScreenView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        screenView = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_search, container, false);

        setupResultsList();
    }

    public final void findProgressView() {
        // Looked up first in the screen layout and then in the app-bar input layout.
        progressView = screenView.findViewById(R.id.progress_location_loading);
        if (progressView == null) {
            progressView = inputContainer.findViewById(R.id.progress_location_loading);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupResultsList() {
        final RecyclerView itemList = screenView.findViewById(R.id.list_location_results);

        itemList.setHasFixedSize(true);
        itemList.setAdapter(adapter);
        // Touching the list hides the keyboard; the listener returns false so scrolling and clicks
        // still reach the list.
        itemList.setOnTouchListener(new KeyboardDismissTouchListener());
    }

    public final void setupInputLayout(LayoutInflater inflater) {
        // The returned group is the one searched for the edit text stub and the buttons, so it
        // differs between on-screen and app-bar mode.
        ViewGroup inputParent = inflateInputView(inflater);

        setupInputViews(inputParent);
    }

    public final void initSearchSource() {
        // Online search is enabled unless the app is in offline mode; offline search availability
        // and the configuration's input-only, default input, initial query and multi-select
        // settings are passed through unchanged.
        searchSource = new LocationSearchAggregator(
                getContext(),
                !AppSettingsManager.getInstance().isOffline(),
                AppConfig.getInstance2().isOfflineSearchAvailable(),
                configuration.isInputOnly(),
                configuration.getDefaultInput(),
                configuration.getInitialQuery(),
                configuration.isMultiSelect()
        );

        // Observers bound to the view lifecycle owner are removed when the view is destroyed, so a
        // new source per onCreateView does not keep old observers pushing into the adapter.
        searchSource.getLocations().observe(getViewLifecycleOwner(), adapter::setSuggestions);
        searchSource.getMessage().observe(getViewLifecycleOwner(), adapter::setErrorMessage);
        searchSource.getSearching().observe(getViewLifecycleOwner(), this::onLoadingChanged);

        // Events are consumed once; each one runs the server-side client info evaluation with the
        // DENIED state.
        EventKt.observeEvent(searchSource.getEvents(), getViewLifecycleOwner(), this::onClientInfoRequested);

        // On a fresh view nameInput is still null, so the first search uses an empty query; after
        // recreation the retained text is searched again.
        String query = nameInput != null ? nameInput.getText().toString() : "";

        // A query equal to the configured title counts as empty, so a prefilled title does not
        // start a search.
        if (query.equals(configuration.getTitle())) {
            query = "";
        }

        searchSource.search(query);
    }

    private void onLoadingChanged(Boolean isLoading) {
        // A null value from the LiveData is treated as not loading.
        setProgressVisible(isLoading != null && isLoading);
    }

    private void onClientInfoRequested(Unit unit) {
        ClientInfoUtils.INSTANCE.evaluateServersideClientInfo(requireActivity(), ClientInfo.ClientInfoState.DENIED);
    }

    @SuppressLint("InflateParams")
    public final ViewGroup inflateInputView(LayoutInflater inflater) {
        // In on-screen mode the input layout is inflated into the stub inside screenView and
        // screenView itself serves as parent for later lookups; the instanceof check skips
        // inflation when the view found is not a ViewStub.
        if (!inputInAppBar) {
            View inputStub = screenView.findViewById(R.id.stub_location_input);
            if (inputStub instanceof ViewStub) {
                ((ViewStub) inputStub).setLayoutResource(R.layout.haf_screen_location_search_input);
                ((ViewStub) inputStub).inflate();
            }

            return screenView;
        }

        // In app-bar mode the layout is inflated without a parent, since setupActionBar attaches
        // it to the action bar later.
        inputContainer = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_search_input, null);
        return inputContainer;
    }

    public final void setupInputViews(ViewGroup inputParent) {
        // Order matters: the edit text only exists after its stub is inflated, and
        // updateImeOptions needs nameInput bound.
        inflateEditTextStub(inputParent);
        bindInputField(inputParent);
        updateImeOptions();
        bindClearAndVoiceButtons(inputParent);
    }

    public final void inflateEditTextStub(ViewGroup inputParent) {
        ViewStub editInputStub = inputParent.findViewById(R.id.stub_location_edittext);
        // The edit text layout differs between app-bar and on-screen placement.
        editInputStub.setLayoutResource(inputInAppBar ? R.layout.haf_screen_location_search_edittext_appbar : R.layout.haf_screen_location_search_edittext_onscreen);
        editInputStub.inflate();
    }

    public final void bindInputField(ViewGroup inputParent) {
        nameInput = inputParent.findViewById(R.id.input_location_name);
        // The title is set before the watchers are attached, so it fills the field without
        // triggering a search, and it is fully selected so typing replaces it.
        if (configuration.getTitle() != null) {
            nameInput.setText(configuration.getTitle());
            nameInput.setSelection(0, configuration.getTitle().length());
        }
        if (configuration.getHint() != null) {
            nameInput.setHint(configuration.getHint());
        }
        // Two watchers: one forwards each change to the search, the other refreshes the clear and
        // voice buttons.
        nameInput.addTextChangedListener(new QueryTextWatcher());
        nameInput.addTextChangedListener(new ButtonStateWatcher());
        nameInput.setOnEditorActionListener(new EditorActionListener());
    }

    public final void updateImeOptions() {
        if (nameInput != null) {
            // Station-only searches show a Go action, which EditorActionListener turns into a
            // direct result; otherwise the keyboard shows Search.
            nameInput.setImeOptions(configuration.isShowOnlyStations() ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_SEARCH);
        }
    }

    public final void bindClearAndVoiceButtons(ViewGroup inputParent) {
        clearButton = inputParent.findViewById(R.id.button_location_clear);
        // Either button may be absent from the inflated layout, so both are optional.
        if (clearButton != null) {
            clearButton.setOnClickListener(new ClearTextListener());
        }

        voiceButton = inputParent.findViewById(R.id.button_location_voice);
        if (voiceButton != null) {
            voiceButton.setOnClickListener(this::onVoiceButtonClick);
        }
    }

    public final void setupActionBar(boolean display) {
        // Without a support action bar nothing is changed.
        ActionBar ab = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (ab == null) {
            return;
        }

        View customView = ab.getCustomView();
        // The input layout is moved into the action bar only if it is not already its custom view;
        // it is detached from any earlier parent first, as adding a view that still has a parent
        // throws.
        if (customView != inputContainer) {
            ViewParent parent = inputContainer.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(inputContainer);
            }
            ab.setCustomView(inputContainer, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // true shows the input in place of the home element; false, used in onStop, hides it and
        // restores the home element.
        ab.setDisplayShowCustomEnabled(display);
        ab.setDisplayShowHomeEnabled(!display);
    }

    private void updateProgressVisibility() {
        // While loading, error messages in the list are suppressed and the spinner shown; the
        // reverse once loading ends.
        adapter.setShowError(!progressVisible);
        ViewUtils.setVisible(progressView, progressVisible);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume steps: count the screen view, reset a blank query, ask once for the current
        // position, possibly prompt for location permission and refresh the contact notice.
        Webbug.trackScreen(requireActivity(), "locationsearch-main");
        clearQueryIfBlank();
        requestCurrentLocation();
        requestLocationPermissionIfNeeded();
        updateContactNotice();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The action bar input is installed on every start and hidden on every stop.
        if (inputInAppBar) {
            setupActionBar(true);
        }

        // Buttons are refreshed via runOnUi because their state depends on the current text and
        // voice input support.
        scheduleUpdateButtons();
        showKeyboardIfEnabled();
        startLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The keyboard is hidden and a running position lookup is cancelled when the screen loses
        // focus.
        AppUtils.hideKeyboard(requireContext(), screenView);

        if (positionResolver != null) {
            positionResolver.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (inputInAppBar) {
            setupActionBar(false);
        }
        // Cancels the periodic request and releases the location service binding taken in onStart.
        stopLocationUpdates();
    }

    public final void startLocationUpdates() {
        // Updates run only when LOCATION_DIRECTION_SHOW is set and coarse location is granted; any
        // earlier request and binding are stopped first so a repeated start does not stack them.
        if (AppConfig.getInstance2().getBoolean("LOCATION_DIRECTION_SHOW", false) && permissionChecker.isCoarseLocationGranted()) {
            stopLocationUpdates();

            LocationService locationService = LocationServiceFactory.getLocationService(requireContext());
            locationServiceBinding = locationService.bind();
            // The periodic request is only created here; it is started once the last known
            // location has been delivered.
            locationRequest = new PositioningRequest(new LocationFixListener()).setInterval(30000);

            // The last known position gives the adapter a point before the first periodic fix
            // arrives.
            lastLocationTask = locationService.getLastLocation(geoPositioning -> handleLocationFix(locationService, geoPositioning));
        }
    }

    public final void launchLocationPicker() {
        // The speech contract takes no input, hence null.
        permissionLauncher.launch(null);
    }

    private void handleLocationFix(LocationService locationService, GeoPositioning geoPositioning) {
        // A null last location still starts periodic requests; only the adapter update is skipped.
        if (geoPositioning != null) {
            adapter.setGeoPointAsync(geoPositioning.getPoint());
        }
        locationService.requestLocation(locationRequest);
    }

    public final void stopLocationUpdates() {
        // The task is cleared after cancelling so the field no longer refers to it.
        if (lastLocationTask != null) {
            lastLocationTask.cancel();
            lastLocationTask = null;
        }
        // The service is fetched again from the factory to cancel the request and release the
        // binding from startLocationUpdates.
        if (locationRequest != null) {
            LocationService locationService = LocationServiceFactory.getLocationService(requireContext());

            locationService.cancelRequest(locationRequest);
            locationService.release(locationServiceBinding);
        }
    }

    public final void requestCurrentLocation() {
        // Controlled by LOCATION_SEARCH_WITH_POSITION, which defaults to true.
        if (!isSearchWithPositionEnabled()) {
            return;
        }

        // A single lookup with a 10 second timeout; a found position goes to the search source via
        // CurrentLocationListener, while errors and timeouts are ignored.
        PositioningRequest request = new PositioningRequest(new CurrentLocationListener()).setTimeout(10000L);
        LocationServiceFactory.getLocationService(requireContext()).requestLocation(request);
    }

    public final void requestLocationPermissionIfNeeded() {
        KeyValueStore store = StorageFacade.openStore("locationsearchscreenstore");
        // the permission dialog is only shown once
        if (!store.contains("shownpermissiondialog") && isSearchWithPositionEnabled()) {
            // The marker is written before the permission check, so even a first run with
            // permissions already granted uses up the single prompt.
            store.put("shownpermissiondialog", "1");
            if (!permissionChecker.areAllPermissionsGranted()) {
                // A rationale is attached and the request is tied to the view lifecycle; its
                // finish callback onPermissionRequestFinished is empty.
                new PermissionRequest(getPermissionsRequest(), permissionChecker, new LocationPermissionRationale(getContext()),
                        LocationSearchScreen::onPermissionRequestFinished).requestPermissionIfNecessaryJVM(getViewLifecycleOwner());
            }
        }
    }

    public static void onPermissionRequestFinished(PermissionCheckResultMap result) {
    }

    public final void updateContactNotice() {
        // The contact notice needs all four conditions: missing contact permission, suggestions
        // shown, a contacts source in the search and shouldShowContactPermissionView; otherwise
        // any existing one is removed, so resuming after a grant clears it.
        if (ContactPermissionUtils.Companion.needsContactPermission(requireContext())
                && configuration.isShowSuggestions()
                && canUseContacts()
                && ContactPermissionUtils.Companion.shouldShowContactPermissionView()) {
            Notice contactNotice = NoticeFactory.Companion.createNotice(NoticeType.CONTACT_PERMISSION);
            // The action button marks the info as closed by the user and opens the explanation
            // dialog; the close button stores false instead.
            contactNotice.setOnActionButtonClickListener(this::onContactInfoClick);
            contactNotice.setOnCloseButtonClickListener(LocationSearchScreen::onContactPermissionDismissed);

            adapter.addNotice(contactNotice);
        } else {
            adapter.removeNotice(NoticeType.CONTACT_PERMISSION);
        }
    }

    public final void updateLocationNotice(boolean isTarget) {
        Notice locationNotice;
        // Only the target notice gets an action button handler; the start notice is added without
        // one.
        if (isTarget) {
            locationNotice = NoticeFactory.Companion.createNotice(NoticeType.LOCATION_TARGET_SET);
            locationNotice.setOnActionButtonClickListener(this::onLocationNoticeClick);
        } else {
            locationNotice = NoticeFactory.Companion.createNotice(NoticeType.LOCATION_START_SET);
        }
        adapter.addNotice(locationNotice);
    }

    private void onLocationNoticeClick(View view) {
        // With location services on, the app's permission settings are opened; with them off, the
        // system location settings instead.
        if (LocationManagerCompat.isLocationEnabled((LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE))) {
            AppUtils.openSystemPermissionSettingsForApp(requireContext());
        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    public final boolean canUseContacts() {
        // && binds tighter than ||, so an aggregator only counts when it has a contacts source,
        // while a plain contacts search counts in any case.
        return searchSource instanceof ContactsLocationSearch
                || searchSource instanceof LocationSearchAggregator
                && ((LocationSearchAggregator) searchSource).hasSource(LocationSearchItem.SourceType.CONTACTS);
    }

    private void onVoiceButtonClick(View v) {
        launchLocationPicker();
    }

    private void onContactInfoClick(View view) {
        ContactPermissionUtils.Companion.setUserClosedPermissionInfo(true);
        new ContactPermissionInfoDialog().show(getParentFragmentManager(), null);
    }

    public static void onContactPermissionDismissed(View view) {
        ContactPermissionUtils.Companion.setUserClosedPermissionInfo(false);
    }

    private boolean cancelSearch() {
        // Back navigation delivers a cancelled result with no location, which deliverResult keeps
        // out of the history.
        deliverResult(null, true);
        return false;
    }

    public final void setProgressVisible(boolean searching) {
        // The flag is stored at once but applied 100 ms later on the main thread; each posted
        // update reads the latest flag, so true followed by false within that time ends hidden in
        // both runs.
        progressVisible = searching;

        final LocationSearchScreen screenReference = this;

        new Handler(Looper.getMainLooper()).postDelayed(screenReference::updateProgressVisibility, 100L);
    }

    public final void clearQueryIfBlank() {
        // Whitespace-only text resets the search and adapter query to empty without clearing what
        // is in the field.
        String s = nameInput.getText().toString().trim();
        boolean hasText = s.length() > 0;
        if (!hasText) setQueryText("");
    }

    public final void setQueryText(String query) {
        // The search source and the adapter get the same query string.
        searchSource.search(query);
        adapter.setQuery(query);
    }

    public final void showKeyboardIfEnabled() {
        // A disabled input gets no keyboard.
        if (nameInput.isEnabled()) {
            AppUtils.showKeyboard(nameInput);
        }
    }

    private void onHistoryLocationReady(Location location) {
        // Runs through async; the location is refreshed via HistoryUpdate before the screen closes
        // and the result is delivered.
        Location l = HistoryUpdate.revitalizeLocation(location, getContext(), true);

        getViewModelScope().goBack();
        deliverResult(l, false);
    }

    public final void onLocationSelected(Location location) {
        // Branches: a location to refine goes to the verification screen, whose answer returns via
        // onLocationResultReceived; type 98, the value the current position item uses, skips the
        // station finder path and falls through to the permission check; for the station finder
        // key the location is prepared asynchronously; anything else closes the screen and is
        // delivered.
        if (location.isToRefine() || location.getType() == 98) {
            if (location.isToRefine()) {
                // Type 0 and the internal request key route the verified location back to this
                // screen.
                LocationVerifyFragment.showLocationVerify(getViewModelScope(), location, new LocationResultTarget("locSearchInternal", null), 0, configuration.isShowCurrentLocation());
                return;
            }
        } else if ("stationFinderLocation".equals(resultCallback.getRequestKey())) {
            final Location loc = location;
            final LocationSearchScreen screenReference = this;

            CoreUtilsKt.async(getViewLifecycleOwner(), () -> screenReference.onHistoryLocationReady(loc));
            return;
        }

        // A current position pick without all location permissions only shows a snackbar and keeps
        // the screen open.
        if (!permissionChecker.areAllPermissionsGranted() && location.getType() == 98) {
            showLocationPermissionSnackbar();
            return;
        }

        // The screen is closed before the result is posted.
        getViewModelScope().goBack();
        deliverResult(location, false);
    }

    public final void showLocationPermissionSnackbar() {
        PermissionSnackbarUtils.showLocationPermissionSnackbar(screenView, requireContext());
    }

    /**
     * Delivers the location chosen by the user to whoever requested it.
     *
     * @param location Can be null to indicate that the user cancelled the search.
     * @param canceled Indicates if the search was cancelled.
     */
    public final void deliverResult(Location location, boolean canceled) {
        Bundle result = new Bundle();

        // The target's payload is returned as the result id along with the canceled flag.
        result.putSerializable("LocationSearch.ResultId", resultCallback.getPayload());
        result.putBoolean("LocationSearch.Canceled", canceled);
        if (location != null) {
            ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation", location);
            // Only real picks are stored: a cancelled result, or a configuration with history
            // storage off, leaves the history unchanged.
            if (!canceled && configuration.getStoreInHistory()) {
                History.add(location);
            }
        }

        // Posted under the target's request key, where the listener registered for that key
        // receives it.
        FragmentResultManager.INSTANCE.deliverResult(resultCallback.getRequestKey(), result);
    }

    public final void scheduleUpdateButtons() {
        runOnUi(this::updateButtons);
    }

    private void updateButtons() {
        if (nameInput != null) {
            // Voice input is shown only for an empty field when speech search is configured and
            // available.
            ViewUtils.setVisible(voiceButton, isVoiceInputEnabled() && nameInput.getText().length() == 0);
        }

        if (clearButton != null) {
            // The clear and voice buttons share a slot: while voice is visible clear is GONE,
            // otherwise clear shows and is enabled only with text. Example: an empty field with
            // voice available shows only voice; after typing one character voice hides and clear
            // appears enabled.
            if (voiceButton != null && voiceButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setEnabled(nameInput.getText().length() > 0);
            }
        }
    }

    public final boolean isSearchWithPositionEnabled() {
        return AppConfig.getInstance2().getBoolean("LOCATION_SEARCH_WITH_POSITION", true);
    }

    public final boolean isVoiceInputEnabled() {
        // Needs both the configuration switch and device support for voice input.
        if (AppConfig.getInstance2().isSpeechSearchEnabled()) {
            return AppUtils.isVoiceInputAvailable(requireContext());
        }
        return false;
    }

    private void applyPickedText(String text) {
        // A null result leaves the field unchanged; otherwise the new text reaches the search
        // through the watchers.
        if (text != null) {
            nameInput.setText(text);
        }
    }

    public final void openCameraInput() {
        LocationCameraInputScreen locationCameraInputScreen = new LocationCameraInputScreen();
        Bundle args = new Bundle();

        // This result key matches the camera listener registered in onAttach.
        args.putString("LocationCameraInputScreen.LocationResultTarget", "LocationSearchScreen.locationCameraInput");
        locationCameraInputScreen.setArguments(args);

        getViewModelScope().pushScreen(locationCameraInputScreen, 7);
    }

    public class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Any editor action hides the keyboard and is consumed by returning true, but only
            // station-only searches act on it.
            AppUtils.hideKeyboard(requireContext(), screenView);

            // A null event comes from the IME action button; a hardware key only counts if it is
            // Enter.
            if (configuration.isShowOnlyStations() && (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String name = nameInput.getText().toString();
                Location l = null;
                // An empty field delivers a null location without the canceled flag; other text
                // becomes a location marked for refinement, built from the raw name.
                if (name.length() != 0) {
                    l = new Location.Builder(name).withToRefine(true).build();
                }
                deliverResult(l, false);
                getViewModelScope().goBack();
            }
            return true;
        }
    }

    public class ClearTextListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clearing fires both watchers, which search with an empty query and switch back to
            // the voice button.
            nameInput.setText("");
        }
    }

    public class QueryTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each keystroke, so every change starts a new search.
            setQueryText(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class ButtonStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            scheduleUpdateButtons();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class KeyboardDismissTouchListener implements View.OnTouchListener {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.hideKeyboard(requireContext(), screenView);
            return false;
        }

    }

    public class ResultListener implements LocationSearchAdapter.OnItemActionListener {

        @Override
        public void onLocationClick(Location location, int position) {
            // The running search is cancelled and the keyboard hidden before the selection is
            // handled.
            searchSource.cancel2();
            AppUtils.hideKeyboard(requireContext(), screenView);

            // Entries with an empty name are ignored; the tracking event is chosen by favorite
            // first, then selectable position, then plain result.
            if (location.getName().length() > 0) {
                if (History.isFavorite(location)) {
                    Webbug.trackEvent("locationsearch-favorite-selected");
                } else if (adapter.isSelectable(position)) {
                    Webbug.trackEvent("locationsearch-history-selected");
                } else {
                    Webbug.trackEvent("locationsearch-result-selected");
                }

                onLocationSelected(location);
            }
        }

        /**
         * Called when a {@link LocationSearchAction} contained in the list
         * of results was clicked.
         *
         * @param item the special item which was selected
         */
        @Override
        public void onSpecialItemClick(LocationSearchAction item) {
            searchSource.cancel2();
            AppUtils.hideKeyboard(requireContext(), screenView);

            // Current position becomes a location of type 98 with the localized name; the two
            // nearby actions resolve the device position and pass 2 or 4 through to the
            // verification screen; camera opens the camera input screen.
            switch (item.getType()) {
                case CURRENT_POS:
                    Webbug.trackEvent("locationsearch-currentposition-selected");
                    onLocationSelected(new Location(requireContext().getString(R.string.haf_current_position), 98));
                    break;
                case SEARCH_NEARBY:
                    Webbug.trackEvent("locationsearch-stationsnearby-pressed");
                    resolveCurrentPosition(2);
                    break;
                case POI_NEARBY:
                    resolveCurrentPosition(4);
                    break;
                case CAMERA:
                    openCameraInput();
                    break;
                default:
                    break;
            }
        }

        public final void resolveCurrentPosition(final int type) {
            // Without coarse location only the snackbar is shown.
            if (!permissionChecker.isCoarseLocationGranted()) {
                showLocationPermissionSnackbar();
                return;
            }

            // A previous resolver is cancelled so only one lookup runs and reports back.
            if (positionResolver != null) {
                positionResolver.cancel();
            }

            // An error dialog is shown on failure but no wait dialog; the requested type travels
            // with the callback.
            positionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null,
                    (location, error) -> onCurrentPositionResolved(type, location, error), 0)
                    .setShowErrorDialog(true)
                    .setShowWaitDialog(false);
            // The lookup runs on its own thread, so its callback can arrive off the main thread.
            positionResolver.startOnNewThread();
        }

        private void onCurrentPositionResolved(final int type, final Location location, @SuppressWarnings("unused") final int error) {
            // A failed lookup yields no location and is dropped here; the error code is not used.
            if (location == null) {
                return;
            }

            // UI work is posted to the main thread because the resolver calls back from its worker
            // thread.
            AppUtils.runOnUiThread(() -> showLocationResult(location, type));
        }

        private void showLocationResult(Location location, int type) {
            // The verified location returns through the internal key to onLocationResultReceived.
            LocationVerifyFragment.showLocationVerify(getViewModelScope(), location, new LocationResultTarget("locSearchInternal", null), type, configuration.isShowCurrentLocation());
        }
    }

    public class CurrentLocationListener implements LocationListener2 {
        @Override
        public void onLocationFound(GeoPositioning gp) {
            // Each fix from the one-shot request is handed to the search source.
            searchSource.updatePositioning(gp);
        }

        @Override
        public void onError(LocationError locationError) {
        }

        @Override
        public void onTimeout() {
        }
    }

    public class LocationFixListener implements LocationListener2 {
        @Override
        public void onLocationFound(GeoPositioning gp) {
            // Once a periodic fix arrives the last-location lookup is no longer needed, so it is
            // cancelled before the adapter gets the new point.
            if (lastLocationTask != null) {
                lastLocationTask.cancel();
            }
            adapter.setGeoPointAsync(gp.getPoint());
        }

        @Override
        public void onError(LocationError locationError) {
        }

        @Override
        public void onTimeout() {
        }
    }
}
